/*
 * Tests start-up routing. The launcher activity starts a splash, which loads the initialise feed
 * and finishes with a result. The router receives that result and opens the landing page, or
 * another screen when a DESIRED_VIEW extra asks for one. Results are handed to the router with
 * receiveResult, as the system would deliver them. Other cases cover a second start reloading the
 * categories, feed URLs routed through FeedController, and the error dialog shown when the server
 * is down.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import app.feed.FeedController;

import com.sellalin.common.widget.HorizontialListView;
import com.sellalin.trendtracker.TestSupport;
import com.sellalin.trendtracker.model.CategoryModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@Test
	public void startLoadsInitialiseFeedThenLandingPageShowsCoverAndList() {
		TrendTrackerView router = launch();
		Activity splash = follow(router);
		assertTrue(splash instanceof SplashView);
		waitUntil(splash::isFinishing);
		// The splash reports success and has loaded splash banners by the time it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
		assertFalse(TrendTrackerModel.getModel().getInitialiseModel().getSplashBanners().isEmpty());
		// Categories can arrive after the splash finishes, so the test waits rather than asserts.
		waitUntil(() -> !TrendTrackerModel.getModel().getCategoriesModel().getCategories().isEmpty());

		shadowOf(router).receiveResult(splash.getIntent(), Activity.RESULT_OK, null);
		LandingPageActivity landing = follow(router);
		TextView title = landing.findViewById(R.id.landing_page_cover_title);
		waitUntil(() -> title.getText().length() > 0);
		HorizontialListView list = landing.findViewById(R.id.landing_page_horizontal_list);
		// The horizontal list's first child is a container; more than four children in it show the
		// list was filled.
		waitUntil(() -> ((android.view.ViewGroup) list.getChildAt(0)).getChildCount() > 4);
	}

	@Test
	public void secondStartListsEachStoreTypeOnce() {
		TestSupport.startApp(server);
		// Waits for all five categories from the first start.
		waitUntil(() -> TrendTrackerModel.getModel().getCategoriesModel().getCategories().size() == 5);
		CategoryModel first = TrendTrackerModel.getModel().getCategoriesModel().getCategories().get(0);

		TestSupport.startApp(server);
		// A second start must replace the list with new objects of the same count: the first
		// entry's identity changing shows a reload, and a size of 5 shows nothing was appended.
		waitUntil(() -> TrendTrackerModel.getModel().getCategoriesModel().getCategories().size() == 5
				&& TrendTrackerModel.getModel().getCategoriesModel().getCategories().get(0) != first);
	}

	@Test
	public void desiredViewSixFromAScreenOpensTheStoreFinder() {
		TrendTrackerView router = TestSupport.startRouter();
		Activity landing = follow(router);

		// A landing result with DESIRED_VIEW 6 makes the router open the store finder map.
		shadowOf(router).receiveResult(landing.getIntent(), Activity.RESULT_OK, new Intent().putExtra("DESIRED_VIEW", 6));
		assertEquals(StoreFinderMapView.class.getName(), TestSupport.nextStarted(router).getComponent().getClassName());
	}

	@Test
	public void storesFeedShowsTheViewAndAnUnknownFeedShowsTheErrorDialog() {
		TrendTrackerView router = TestSupport.startRouter();
		follow(router);

		// A stores feed URL built by FeedController routes to the landing page.
		FeedController.getFeedInstance().parseFeed(FeedController.buildUrl(router, "stores"));
		assertEquals(LandingPageActivity.class.getName(), TestSupport.nextStarted(router).getComponent().getClassName());
		// A feed URL under an unknown section makes the router show an alert dialog instead.
		FeedController.getFeedInstance().parseFeed("http://mobile.feeds.example/assets/mobile_feed/en/unknown/index.xml");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void serverDownShowsErrorDialogThenLandingPage() {
		server.setDown(true);
		TrendTrackerView router = launch();
		Activity splash = follow(router);
		waitUntil(splash::isFinishing);
		// The splash's failure code is passed on; the router stays open and shows the error
		// dialog.
		shadowOf(router).receiveResult(splash.getIntent(), shadowOf(splash).getResultCode(), null);
		assertFalse(router.isFinishing());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog continues to the landing page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(follow(router) instanceof LandingPageActivity);
	}
}
