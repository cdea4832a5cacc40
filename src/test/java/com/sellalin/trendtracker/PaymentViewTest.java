/*
 * Opens PaymentView with a payment URL and checks that the page loads in its WebView. It also
 * checks that closing the screen, by the close button or by the back key, finishes it with
 * RESULT_OK and a purchase result of 0.
 */
package com.sellalin.trendtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sellalin.trendtracker.view.R;
import com.sellalin.utils.view.PaymentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentViewTest {

	private static final String PAGE = "http://www.trends.example/payment?package=2000";

	private PaymentView open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentView.class).putExtra("URL", PAGE);
		return Robolectric.buildActivity(PaymentView.class, intent).setup().get();
	}

	private static void assertReturnedResult(PaymentView page) {
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// The default of -1 tells a missing extra apart from the expected 0.
		assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("PURCHASE_RESULT", -1));
	}

	@Test
	public void loadsThePageAndCloseOrBackReturnsTheResult() {
		PaymentView page = open();
		WebView web = page.findViewById(R.id.webview_webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.webview_close_button).performClick();
		assertReturnedResult(page);

		// A fresh screen is needed because the first one has already finished.
		page = open();
		// Only a key-down is sent, and it alone must close the screen.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertReturnedResult(page);
	}
}
