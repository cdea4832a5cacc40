/*
 * Stand-in for the old Google Analytics v1 tracker (com.google.android.apps.analytics), a network
 * service that is not rebuilt here: it keeps the calls it gets in memory and sends nothing. It has
 * the members the app calls, the library's obfuscated a(String) and c() among them.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker instance;

	private final List<String> pageViews = Collections.synchronizedList(new ArrayList<String>());
	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	/** Page view under its obfuscated name. */
	public void a(String page) {
		trackPageView(page);
	}

	public void trackView(String page) {
		trackPageView(page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		pageViews.add(category + "/" + action);
	}

	public boolean setCustomVar(int index, String name, String value, int scope) {
		return index >= 1 && index <= 5;
	}

	/** Stops the session under its obfuscated name. */
	public void c() {
		accountId = null;
	}
}
