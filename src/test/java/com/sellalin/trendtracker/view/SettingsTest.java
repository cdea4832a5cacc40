/*
 * Robolectric tests of the settings screens: the preferences tab host reached from the subscribe
 * screen, and the notifications checkbox in TrendTrackerSettings with the push register and
 * unregister service intents it starts. A further test covers the settings activity's fragment
 * check. openFromSlideMenu starts the app and opens a slide-menu screen by its screen id rather
 * than by row.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.ui.designer.SlideMenuAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	/** Opens the slide-menu entry of the given screen id on the landing page. */
	static <T extends android.app.Activity> T openFromSlideMenu(FeedServer server, int screenId) {
		LandingPageActivity landing = startApp(server);
		ListView menu = landing.findViewById(R.id.slide_menu_list);
		// Scans the menu adapter's items for the first one with the wanted screen id. The loop has
		// no bound, so an id missing from the menu ends in the list's index exception rather than
		// an assertion failure.
		int row = 0;
		while (((SlideMenuAdapter) menu.getAdapter()).getItems().get(row).getScreenId() != screenId) {
			row++;
		}
		// The found row index serves as both the position and the id of the click; for example,
		// screen id 13 reaches the settings activity.
		menu.performItemClick(null, row, row);
		return follow(landing);
	}

	@Test
	public void tabHostShowsSettingsAndSubscribeButtonToReaderWithoutSubscription() {
		SubscribeView subscribe = SubscribeViewTest.subscribeFromStart(server);
		shadowOf(subscribe).clickMenuItem(R.id.menu_settings);
		TrendTrackerPreferencesTabView host = follow(subscribe);

		// The host's current tab holds an intent for TrendTrackerSettings rather than a view.
		Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(TrendTrackerSettings.class.getName(), tab.getComponent().getClassName());
		// Without a subscription the info line is hidden and the subscribe button is shown.
		assertEquals(View.GONE, host.findViewById(R.id.preferences_subscribe_info).getVisibility());
		Button subscribeButton = host.findViewById(R.id.preferences_subscribe_button);
		assertEquals(View.VISIBLE, subscribeButton.getVisibility());
		subscribeButton.performClick();
		SubscribeViewTest.openSubscribe(host);
	}

	@Test
	public void notificationsCheckboxIsSavedAndRegistersOrUnregistersPush() {
		TrendTrackerSettings settings = openFromSlideMenu(server, 13);
		// Runs pending main-looper work before the preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		CheckBoxPreference all = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.pref_all_key));
		assertTrue(all.isChecked());

		// Clearing the started services leaves only those that this test triggers.
		shadowOf(settings.getApplication()).clearStartedServices();
		// Item 0 of the preference list is the all-notifications checkbox; each click toggles it
		// and stores the value that isAllPreferenceEnabled reads.
		settings.getListView().performItemClick(null, 0, 0);
		assertFalse(all.isChecked());
		assertFalse(TrendTrackerSettings.isAllPreferenceEnabled(settings));
		// Turning notifications off starts the push UNREGISTER service intent.
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(settings.getApplication()).getNextStartedService().getAction());

		settings.getListView().performItemClick(null, 0, 0);
		assertTrue(TrendTrackerSettings.isAllPreferenceEnabled(settings));
		Intent register = shadowOf(settings.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		// Turning them back on starts REGISTER, carrying the app's sender id.
		assertEquals(settings.getString(R.string.c2dm_sender_id), register.getStringExtra("sender"));
	}

	@Test
	public void settingsShowOnlyTheirOwnPreferencesAndNoNamedFragment() {
		TrendTrackerSettings settings = Robolectric.buildActivity(TrendTrackerSettings.class).setup().get();
		// isValidFragment rejects the framework's own PreferenceFragment name.
		assertFalse(settings.isValidFragment(PreferenceFragment.class.getName()));
	}
}
