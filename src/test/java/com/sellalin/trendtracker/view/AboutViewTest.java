/*
 * Tests the About screen opened from the slide menu. Each button must start a view, dial or send
 * intent whose data comes from string resources. The mail body must carry the login token in
 * transformed form, never the plain token. The last test checks AesEncrypter on its own by
 * decrypting its output with the platform Cipher. After each test the login is logged out, so the
 * shared model carries no token into the next one.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.Context;
import android.util.Base64;
import android.widget.TextView;

import app.crypto.AesEncrypter;

import com.sellalin.trendtracker.model.LoginModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class AboutViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@After
	public void tearDown() {
		// The model is a process-wide singleton; logging out keeps the token set in a test from
		// reaching later tests.
		TrendTrackerModel.getModel().getLoginModel().logout();
	}

	@Test
	public void buttonsOpenPagesMailAndDialerAndVersionAndPrivacyLinkShow() {
		// Opens About through SettingsTest's slide-menu helper with item 2.
		AboutView about = SettingsTest.openFromSlideMenu(server, 2);

		// buttons and pages are parallel arrays: the button at index i must open the resource at
		// the same index.
		int[] buttons = { R.id.about_btn_facebook, R.id.about_btn_twitter, R.id.about_btn_pinterest, R.id.about_btn_linkedin,
				R.id.about_btn_amoja, R.id.about_btn_web_trendstop, R.id.about_btn_video };
		int[] pages = { R.string.web_facebook, R.string.web_twitter, R.string.web_pinterest, R.string.web_linkedin,
				R.string.amoja_website, R.string.web_trendstop, R.string.web_video_trendstop };
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			// nextStarted consumes each started intent, so each pass of the loop reads the one its
			// own click produced.
			Intent page = nextStarted(about);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(about.getString(pages[i]), page.getDataString());
		}

		about.findViewById(R.id.about_btn_call).performClick();
		Intent dial = nextStarted(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + about.getString(R.string.trendstop_phone_number), dial.getDataString());

		TextView privacy = about.findViewById(R.id.privacy_link);
		// The privacy text carries a link span whose URL must equal the privacy resource.
		assertEquals(about.getString(R.string.privacy_policy_website), privacy.getUrls()[0].getURL());
		TextView version = about.findViewById(R.id.about_upper_text);
		assertTrue(version.getText().toString().contains(about.getString(R.string.version)));
	}

	@Test
	public void emailCarriesDeviceDetailsAndEncryptedLoginToken() throws Exception {
		AboutView about = SettingsTest.openFromSlideMenu(server, 2);
		LoginModel login = TrendTrackerModel.getModel().getLoginModel();
		login.setToken("reader-token");
		// Besides setting the token in memory, persists the login model to the private file
		// LoginModel.
		login.write(about.openFileOutput("LoginModel", Context.MODE_PRIVATE));

		about.findViewById(R.id.about_btn_email_us).performClick();
		Intent mail = nextStarted(about);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("Device ID: "));
		// The token is everything after the "Login Token: " label to the end of the body, trimmed.
		String token = body.substring(body.indexOf("Login Token: ") + "Login Token: ".length()).trim();
		assertTrue(token.length() > 0);
		// The token is non-empty yet does not contain the plain token, showing it was encrypted.
		assertFalse(token.contains("reader-token"));
	}

	@Test
	public void tokenEncryptedWithoutUrlEncodingDecryptsBack() throws Exception {
		String key = "0123456789abcdef";
		String iv = "fedcba9876543210";
		// Per the test name, false selects no URL encoding; key and IV are 16 characters each, so
		// AES-128 is used.
		String sealed = AesEncrypter.encrypt("reader-token", false, key, iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
		// Base64-decoding and decrypting must give back the original token, so the output is plain
		// Base64 of the CBC ciphertext with PKCS5 padding.
		assertEquals("reader-token", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), "UTF-8"));
	}
}
