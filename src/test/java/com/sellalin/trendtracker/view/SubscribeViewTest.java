/*
 * Robolectric tests for the subscribe screen and its purchase flow, using the TestBilling double
 * for the store's billing answers. The static helpers are package-visible for use by other tests.
 * subscribeFromStart taps a premium article on the landing page, and acceptUnlock confirms the
 * unlock prompt. openSubscribe builds the subscribe screen from the recorded intent and waits for
 * its prices. tearDown calls TestBilling.answerUnpaid after every test, whatever answer the test
 * set.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.TestBilling;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@After
	public void tearDown() {
		TestBilling.answerUnpaid();
	}

	/** Accepts the unlock prompt on the given screen and opens the subscribe screen it starts for result 11. */
	static SubscribeView acceptUnlock(Activity from) {
		// Idling runs the work posted by the positive button, so the subscribe request has been
		// recorded before openSubscribe reads it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return openSubscribe(from);
	}

	/** The subscribe screen the given one started for result 11, with its prices listed. */
	static SubscribeView openSubscribe(Activity from) {
		// Robolectric records started activities without running them. The recorded intent is
		// checked for request code 11 and then used to build the screen by hand.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(11, started.requestCode);
		assertEquals(SubscribeView.class.getName(), started.intent.getComponent().getClassName());
		SubscribeView subscribe = Robolectric.buildActivity(SubscribeView.class, started.intent).setup().get();
		ListView prices = subscribe.getListView();
		waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() > 0);
		return subscribe;
	}

	/** From the start: a premium article on the landing page, then the unlock prompt. */
	static SubscribeView subscribeFromStart(FeedServer server) {
		LandingPageActivity landing = startApp(server);
		// Child 0 of the horizontal list is the row holding the article views. The first one with
		// a visible premium badge is clicked. If none is visible, nothing is clicked and
		// acceptUnlock finds no dialog.
		ViewGroup row = (ViewGroup) ((ViewGroup) landing.findViewById(R.id.landing_page_horizontal_list)).getChildAt(0);
		waitUntil(() -> row.getChildCount() > 0);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).findViewById(R.id.feed_item_premium).getVisibility() == View.VISIBLE) {
				row.getChildAt(i).performClick();
				break;
			}
		}
		return acceptUnlock(landing);
	}

	/**
	 * Checks that the first price row is "Pro, 1 month" before clicking it, so the test buys a
	 * known product. It then idles the looper to let the purchase start.
	 */
	private static void buyFirstPrice(SubscribeView subscribe) {
		ListView prices = subscribe.getListView();
		View first = prices.getAdapter().getView(0, null, prices);
		assertEquals("Pro, 1 month", ((TextView) first.findViewById(R.id.subscribe_row_title)).getText().toString());
		prices.performItemClick(first, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void purchaseLeavesReaderUnpaid() {
		SubscribeView subscribe = subscribeFromStart(server);
		// Reaching the screen sent exactly one purchase_history request, and three prices are
		// listed.
		assertEquals(1, server.requests("member/purchase_history").size());
		assertEquals(3, subscribe.getListView().getAdapter().getCount());

		buyFirstPrice(subscribe);

		assertFalse(TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription());
		// With the unpaid answer, nothing is sent for verification, no subscription becomes active
		// and the screen stays open.
		assertTrue(server.requests("payment/verify").isEmpty());
		assertFalse(subscribe.isFinishing());
	}

	@Test
	public void paidReceiptIsRefusedByServerAndScreenShowsError() {
		// The paid answer carries this receipt JSON and signature; the stub server refuses the
		// receipt when it is sent for verification.
		TestBilling.answerPaid("{\"productId\":\"trendtracker.pro.1month\"}", "signature");
		SubscribeView subscribe = subscribeFromStart(server);

		buyFirstPrice(subscribe);

		waitUntil(() -> subscribe.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		FeedServer.Request verify = server.requests("payment/verify").get(0);
		assertEquals("POST", verify.method);
		// The receipt is posted Base64-encoded in the "receipt" form field. Decoding it with flags
		// 0 (Base64.DEFAULT) must give back the exact JSON.
		assertEquals("{\"productId\":\"trendtracker.pro.1month\"}", new String(Base64.decode(verify.form().get("receipt"), 0)));
		assertFalse(TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription());
		assertFalse(subscribe.isFinishing());
	}
}
