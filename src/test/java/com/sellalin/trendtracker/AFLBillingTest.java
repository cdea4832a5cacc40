/*
 * Drives the in-app billing flow as the device would. A broadcast reaches the app's receiver, the
 * service the receiver starts is run by hand, and the service's requests go to a MarketBilling
 * binder bound for the billing BIND intent. The feed server rule records the app's calls to the
 * payment server so the test can check the verify request.
 */
package com.sellalin.trendtracker;

import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.MarketBilling;
import com.sellalin.trendtracker.iap.AFLBillingService;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.view.TrendTrackerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class AFLBillingTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private Application app;
	private final MarketBilling market = new MarketBilling();
	/**
	 * Holds the static started flag as it was before the test, for tearDown to put back.
	 */
	private boolean wasStarted;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Any bindService for the billing BIND intent on the vending package now connects to
		// market, which keeps each request Bundle it receives.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), market);
		wasStarted = TrendTrackerView.started;
		// The flag is forced true for these tests and restored after each one, since it is static
		// and shared with other tests.
		TrendTrackerView.started = true;
	}

	@After
	public void tearDown() {
		TrendTrackerView.started = wasStarted;
	}

	/** The Market broadcasts; the service the receiver started is run, as the device does. */
	private AFLBillingService broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper runs the receiver, which starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		// Started services with no component are skipped until the explicit one the receiver
		// started.
		while (start.getComponent() == null) {
			start = shadowOf(app).getNextStartedService();
		}
		// The service is created with that intent and given one start command, with flags 0 and
		// start id 1.
		AFLBillingService service = Robolectric.buildService(AFLBillingService.class, start).create().startCommand(0, 1).get();
		// A second idle runs any work the service posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void marketNoticeIsAnsweredUnpaidAndReceiptIsRefused() {
		AFLBillingService service = broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "notice-1"));
		// The notice becomes a purchase-information request carrying the notice's id.
		Bundle request = market.requests.get(0);
		assertEquals("GET_PURCHASE_INFORMATION", request.getString("BILLING_REQUEST"));
		assertArrayEquals(new String[] { "notice-1" }, request.getStringArray("NOTIFY_IDS"));
		// Once the request is sent, the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());

		final boolean[] finished = { false };
		// The listener sets the flag when the service reports it is done; the one-element array
		// lets the lambda write to it.
		AFLBillingService.setListener(() -> finished[0] = true);
		String signed = "{\"nonce\":1,\"orders\":[]}";
		broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signed)
				.putExtra("inapp_signature", "signature"));
		waitUntil(() -> finished[0]);
		FeedServer.Request verify = server.requests("payment/verify").get(0);
		// The signed data goes to payment/verify as its bytes in Base64, with no line breaks.
		assertEquals(Base64.encodeToString(signed.getBytes(), Base64.NO_WRAP), verify.param("receipt"));
		// After verification, the shared purchases model shows no active subscription.
		assertFalse(TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription());
	}
}
