/*
 * Robolectric tests for the landing page's slide menu, its back-key handling and the rate prompt
 * on the magazine screen. Each test works against a stub FeedServer. start() launches the app
 * through startApp and keeps the landing activity and the menu ListView for the tests. tap and
 * followEntry click a menu row the same way: tap returns the next started intent, and followEntry
 * returns the activity that was followed. Some steps idle the Robolectric main looper so that
 * posted work runs before a check.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import app.util.AppPrefs;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {

	/**
	 * The field belongs to the test instance, so JUnit builds a new rule for each test method.
	 */
	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private LandingPageActivity landing;
	private ListView menu;

	@Before
	public void start() {
		landing = startApp(server);
		menu = landing.findViewById(R.id.slide_menu_list);
	}

	/**
	 * performItemClick needs a row view, so getView(position, null, menu) builds a new one from
	 * the adapter. The result is null when the click starts nothing, as tap(0) shows.
	 */
	private Intent tap(int position) {
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return nextStarted(landing);
	}

	@Test
	public void headerButtonAndMenuKeyOpenAndCloseTheMenu() {
		assertFalse(menu.isShown());
		landing.findViewById(R.id.header_slide_menu_btn).performClick();
		// Idling the main looper for 300 ms lets delayed work posted by the header button run
		// before isShown is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(menu.isShown());
		// Nothing is idled after the menu key, so the menu must be hidden by the time onKeyDown
		// returns.
		landing.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(menu.isShown());
	}

	@Test
	public void entriesOpenTheirScreensAndTheSelectedOneDoesNothing() {
		// Row 0 opens the screen already showing, so it starts nothing and leaves the landing page
		// open.
		assertNull(tap(0));
		assertFalse(landing.isFinishing());

		// Settings (row 5) and About (row 6) open on top of the landing page, which keeps running.
		Intent settings = tap(5);
		assertEquals(TrendTrackerSettings.class.getName(), settings.getComponent().getClassName());
		assertFalse(landing.isFinishing());
		assertEquals(AboutView.class.getName(), tap(6).getComponent().getClassName());

		// Row 2 finishes the landing page, so it comes last. It passes 1 as EXTRAS_DATA to
		// MagazineActivity.
		Intent trends = tap(2);
		assertEquals(MagazineActivity.class.getName(), trends.getComponent().getClassName());
		assertEquals(1, trends.getIntExtra("EXTRAS_DATA", 0));
		assertTrue(landing.isFinishing());
	}

	@Test
	public void socialIconOpensItsPage() {
		landing.findViewById(R.id.slide_menu_social_instagram).performClick();
		Intent page = nextStarted(landing);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(landing.getString(R.string.web_instagram), page.getDataString());
	}

	@Test
	public void backOnceWarnsAndTwiceLeaves() {
		landing.onBackPressed();
		assertEquals(landing.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(landing.isFinishing());
		landing.onBackPressed();
		assertTrue(landing.isFinishing());
	}

	@Test
	public void ratePromptShowsOnceAfterTheLaunchCountAndOpensTheStoreListing() {
		// Storing a launch count of 7 before the news screen opens meets the prompt's launch-count
		// condition.
		AppPrefs.saveAppLaunchCount(landing, 7);
		MagazineActivity news = (MagazineActivity) followEntry(1);
		String message = news.getString(R.string.rate_app_message);
		// The wait polls until the latest alert dialog shows the rating message, so the test does
		// not depend on when the prompt appears.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.sellalin.trendtracker.view", nextStarted(news).getDataString());

		// reset clears the recorded dialog. A null after promptForRating therefore means the
		// second call showed no new prompt.
		ShadowAlertDialog.reset();
		news.promptForRating();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Clicks the row the same way tap does, but returns the started activity itself through follow
	 * instead of its intent.
	 */
	private android.app.Activity followEntry(int position) {
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return follow(landing);
	}
}
