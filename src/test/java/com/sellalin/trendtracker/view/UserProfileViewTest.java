/*
 * Robolectric tests of the profile screen, reached from the start screen through the subscribe
 * screen's menu, checking the greeting, the mail, upload and upgrade buttons and the share-app
 * dialog. The login model's username is shared through TrendTrackerModel, so tearDown puts it back
 * to null after a test has set it.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class UserProfileViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@After
	public void tearDown() {
		TrendTrackerModel.getModel().getLoginModel().setUsername(null);
	}

	/** From the start to the subscribe screen, then its menu's profile entry. */
	static UserProfileView profileFromStart(FeedServer server) {
		SubscribeView subscribe = SubscribeViewTest.subscribeFromStart(server);
		shadowOf(subscribe).clickMenuItem(R.id.menu_show_profile);
		return follow(subscribe);
	}

	@Test
	public void readerNotLoggedInGetsHeaderMailUpgradeAndUploadBanner() {
		UserProfileView profile = profileFromStart(server);
		// With no username the name slot is left empty, giving "Hi , ".
		assertEquals("Hi , your profile page is coming soon.", ((TextView) profile.findViewById(R.id.profile_header)).getText().toString());

		profile.findViewById(R.id.profile_suggestions_button).performClick();
		Intent mail = nextStarted(profile);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The send intent carries the feedback mailbox as the first EXTRA_EMAIL entry.
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		profile.findViewById(R.id.profile_body_trend_banner).performClick();
		assertEquals(TrendUploadView.class.getName(), nextStarted(profile).getComponent().getClassName());

		profile.findViewById(R.id.profile_upgrade_button).performClick();
		// The upgrade button has to lead to the subscribe screen; SubscribeViewTest's helper
		// checks that.
		SubscribeViewTest.openSubscribe(profile);
	}

	@Test
	public void shareAppSendsAddressesAndShowsServerMessage() {
		// Set before the screen opens, so the header already includes the name.
		TrendTrackerModel.getModel().getLoginModel().setUsername("Ada");
		UserProfileView profile = profileFromStart(server);
		assertEquals("Hi Ada, your profile page is coming soon.", ((TextView) profile.findViewById(R.id.profile_header)).getText().toString());

		profile.findViewById(R.id.profile_share_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.share_app_your_email)).setText("ada@mail.example");
		((EditText) dialog.findViewById(R.id.share_app_to_email)).setText("friend@mail.example");
		dialog.findViewById(R.id.share_app_send_button).performClick();

		// The toast text is the message the fake server sends back for the share request, so the
		// test polls until it appears.
		waitUntil(() -> "Thanks! We sent the app to friend@mail.example.".equals(ShadowToast.getTextOfLatestToast()));
		FeedServer.Request share = server.requests("member/share").get(0);
		assertEquals("ada@mail.example", share.param("mem_email"));
		// Only the sender's address and the content type are checked on the first recorded
		// member/share request.
		assertEquals("app", share.param("content_type"));
	}
}
