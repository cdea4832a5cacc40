package com.sellalin.trendtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.feed.FavouritesDatabase;

import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.view.R;
import com.sellalin.trendtracker.view.TrendTrackerView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.FeedServer;

/**
 * Runs the app as its host does: the feed server on loopback, the launcher activity, and each
 * activity it starts. Background work posts to the main looper, so waiting idles it.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Starts the launcher activity, as the home screen does. Each test is a fresh install, so the
	 * favourites store, a process singleton that keeps the first Context it got, is forgotten.
	 */
	public static TrendTrackerView launch() {
		ReflectionHelpers.setStaticField(FavouritesDatabase.class, "instance", null);
		return Robolectric.buildActivity(TrendTrackerView.class).setup().get();
	}

	/** Waits until the landing page shows its feed, so that no load of it is still under way. */
	public static void waitForLanding(Activity landing) {
		TextView title = landing.findViewById(R.id.landing_page_cover_title);
		waitUntil(() -> title.getText().length() > 0);
	}

	/** Forgets the shared model, as a new process starts without one. */
	public static void forgetModel() {
		ReflectionHelpers.setStaticField(TrendTrackerModel.class, "instance", null);
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits for the given activity to start another, then creates and shows that one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted(from)) != null);
		try {
			Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
			return Robolectric.buildActivity(cls, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app from its launcher through the splash, and returns the router that opens the next screen. */
	public static TrendTrackerView startRouter() {
		TrendTrackerView router = launch();
		Activity splash = follow(router);
		waitUntil(splash::isFinishing);
		shadowOf(router).receiveResult(splash.getIntent(), shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		return router;
	}

	/** Starts the app from its launcher through the splash to the first screen it opens. */
	public static <T extends Activity> T startApp(FeedServer server) {
		return follow(startRouter());
	}
}
