/*
 * Stand-in for Android Market's billing service (the host service bound with
 * com.android.vending.billing.MarketBillingService.BIND). It answers unpaid: every request gets
 * RESULT_BILLING_UNAVAILABLE (3), with no request id and no buy page, so nothing can be bought and
 * no purchase is ever reported. Nothing binds it by itself: the host (a test) hands this binder
 * to the app's bind request. The requests it got are kept, oldest first.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MarketBilling extends IMarketBillingService.Stub {

	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	public final List<Bundle> requests = new ArrayList<Bundle>();

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		requests.add(request);
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		return response;
	}
}
