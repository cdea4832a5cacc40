/*
 * Robolectric tests for the store finder map. They cover the location question, locating the
 * device, area searches sent as venue/map requests, bubbles that open store details, the
 * navigation buttons and the store filter. start() launches the app and clears the model's
 * position and stores. open() writes the location preference before building the screen and keeps
 * the controller. stop() then pauses, stops and destroys whatever activity a test built.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class StoreFinderMapViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private ActivityController<StoreFinderMapView> controller;

	@Before
	public void start() {
		launch();
		StoreSupport.forgetLocation();
	}

	/**
	 * Only tests that built a screen through open or the controller have something to tear down;
	 * the others leave controller null.
	 */
	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * commit writes synchronously, so the preference is in place before the screen reads it during
	 * setup.
	 */
	private StoreFinderMapView open(boolean locationAllowed) {
		prefs().edit().putBoolean("PREF_ALLOW_LOCATION_UPDATES", locationAllowed).commit();
		controller = Robolectric.buildActivity(StoreFinderMapView.class, new Intent()).setup();
		return controller.get();
	}

	/**
	 * Returns the most recent request; an empty list makes get(-1) throw.
	 */
	private static FeedServer.Request last(java.util.List<FeedServer.Request> requests) {
		return requests.get(requests.size() - 1);
	}

	@Test
	public void locateMeSearchesTheAreaAndABubbleOpensItsStore() {
		StoreFinderMapView map = open(true);
		StoreSupport.moveDeviceTo(51.5136, -0.1365);
		BubbleOverlay bubbles = map.getLocationOverlay();
		waitUntil(() -> bubbles.size() > 0 && "Marlow & Finch".equals(bubbles.getItem(0).getTitle()));
		assertEquals(17, map.getMapView().getZoomLevel());
		// E6 latitude is degrees times one million, so 51.5136 becomes 51513600: the map is
		// centred on the simulated fix. The search request reports zoom 16, while the map view
		// reports 17.
		assertEquals(51513600, map.getMapView().getMapCenter().getLatitudeE6());
		FeedServer.Request search = last(server.requests("venue/map"));
		assertEquals("51.5136", search.param("latitude"));
		assertEquals("16", search.param("zoom"));
		// Tapping bubble 0 shows the popup, and clicking the popup opens details for store 301.
		bubbles.onTap(0);
		assertEquals(View.VISIBLE, map.popup.getVisibility());
		map.popup.performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(StoreDetailsView.class.getName(), details.getComponent().getClassName());
		assertEquals(301L, details.getLongExtra("STORE_ID", 0));
	}

	@Test
	public void locationIsAskedForOnceAndTheAnswerKept() {
		// With location not yet allowed, creating the screen asks the question in an alert dialog.
		StoreFinderMapView map = open(false);
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> true);
		assertFalse(prefs().getBoolean("PREF_ALLOW_LOCATION_UPDATES", true));
		// 51523700 is 51.5237 degrees, the centre the map shows after location is refused.
		assertEquals(51523700, map.getMapView().getMapCenter().getLatitudeE6());

		// The same dialog is answered again, this time with the positive button. The preference
		// then flips to true and tracking starts.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertTrue(prefs().getBoolean("PREF_ALLOW_LOCATION_UPDATES", false));
		assertTrue(map.locationTracker.isTracking());
	}

	@Test
	public void screenReopenedBeforeTheAppStartedGoesHomeAndPausesWithNoMapToWatch() {
		// Clearing started stands for reopening this screen before the app has started. The screen
		// then starts TrendTrackerView and never creates the location thread.
		TrendTrackerView.started = false;
		controller = Robolectric.buildActivity(StoreFinderMapView.class, new Intent()).setup();
		StoreFinderMapView map = controller.get();
		assertEquals(TrendTrackerView.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertNull(map.locationDetectorThread);
		// The pause must complete without error even though no map state was set up.
		controller.pause();
	}

	@Test
	public void navButtonsReturnTheChosenViewToTheRouter() {
		StoreFinderMapView map = open(true);
		map.findViewById(R.id.news).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The news button finishes the screen with RESULT_OK and DESIRED_VIEW 4 for the screen
		// that started it.
		assertEquals(4, shadowOf(map).getResultIntent().getIntExtra("DESIRED_VIEW", 0));
	}

	@Test
	public void filterSearchesAgainWithTheChosenTypes() {
		StoreFinderMapView map = open(true);
		// The first area search has come back before the filter is chosen.
		waitUntil(() -> map.bubbles != null);
		shadowOf(map).clickMenuItem(R.id.menu_store_filter);
		Intent filter = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(StoreFilterView.class.getName(), filter.getComponent().getClassName());
		// The filter screen is never run; its answer "3" is handed straight to the map, which must
		// then search with venue_categories=3.
		shadowOf(map).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("VENUE_CATS", "3"));
		waitUntil(() -> server.requests("venue/map").stream().anyMatch(search -> "3".equals(search.param("venue_categories"))));
	}
}
