/*
 * Stand-in for the old Google Analytics v1 tracker (com.google.android.apps.analytics), a network
 * service that is not rebuilt here: it keeps the calls it gets in memory and sends nothing. It has
 * the members the app calls.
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

	public void trackEvent(String category, String action, String label, int value) {
		pageViews.add(category + "/" + action);
	}

	public boolean setCustomVar(int index, String name, String value, int scope) {
		return index >= 1 && index <= 5;
	}

	public void stopSession() {
		accountId = null;
	}
}
