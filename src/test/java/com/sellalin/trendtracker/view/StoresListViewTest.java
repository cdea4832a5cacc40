/*
 * Robolectric tests for the stores list screen. The list is loaded around the model's map point,
 * which start() sets to 48.8635, 2.3620 after clearing the position and stores. firstStore returns
 * the first row's name, or null while the list is empty, so the waits can poll before anything has
 * loaded. The tests cover the first load, opening a row, locating the device, filtering by type
 * and a server failure.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.sellalin.trendtracker.model.StoreModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class StoresListViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@Before
	public void start() {
		launch();
		StoreSupport.forgetLocation();
		TrendTrackerModel.getModel().setMapLatitude("48.8635");
		TrendTrackerModel.getModel().setMapLongitude("2.3620");
	}

	private static String firstStore(StoresListView list) {
		ListAdapter rows = list.getListAdapter();
		return rows.getCount() > 0 ? ((StoreModel) rows.getItem(0)).getStoreName() : null;
	}

	@Test
	public void listsTheStoresNearestTheMapPointAndARowOpensItsDetails() {
		StoresListView list = Robolectric.buildActivity(StoresListView.class, new Intent()).setup().get();
		waitUntil(() -> "Maison Pelerin".equals(firstStore(list)));
		// The first venue/list request lists stores by distance from the map point.
		assertEquals("distance", server.requests("venue/list").get(0).param("list_type"));

		list.getListView().performItemClick(null, 0, 0);
		// A row opens the details screen for result with request code 30 and that row's store id,
		// 306 for Maison Pelerin.
		ShadowActivity.IntentForResult details = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(StoreDetailsView.class.getName(), details.intent.getComponent().getClassName());
		assertEquals(306L, details.intent.getLongExtra("STORE_ID", 0));
		assertEquals(30, details.requestCode);
	}

	@Test
	public void locateMeListsTheStoresAroundTheReader() {
		StoresListView list = Robolectric.buildActivity(StoresListView.class, new Intent()).setup().get();
		waitUntil(() -> firstStore(list) != null);
		// The fix at 45.4668, 9.1905 is sent only after the button is pressed. The second request,
		// index 1 after the initial load, must carry its latitude.
		list.findViewById(R.id.locateme_button).performClick();
		StoreSupport.moveDeviceTo(45.4668, 9.1905);
		waitUntil(() -> "Calzoleria Brambilla".equals(firstStore(list)));
		assertEquals("45.4668", server.requests("venue/list").get(1).param("latitude"));
	}

	@Test
	public void aFilterReloadsWithTheChosenTypes() {
		StoresListView list = Robolectric.buildActivity(StoresListView.class, new Intent()).setup().get();
		waitUntil(() -> firstStore(list) != null);
		shadowOf(list).clickMenuItem(R.id.menu_store_filter);
		Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
		// The filter screen is skipped: its result, type "5", is delivered directly, and the
		// reloaded list holds two stores.
		shadowOf(list).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("VENUE_CATS", "5"));
		waitUntil(() -> "Last & Welt".equals(firstStore(list)));
		assertEquals(2, list.getListAdapter().getCount());
	}

	@Test
	public void aServerFailureIsShown() {
		// With the server down, the list screen shows the generic error toast.
		server.setDown(true);
		Robolectric.buildActivity(StoresListView.class, new Intent()).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
	}
}
