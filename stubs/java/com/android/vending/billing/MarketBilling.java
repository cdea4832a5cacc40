/*
 * Stand-in for Android Market's billing service (the host service bound with
 * com.android.vending.billing.MarketBillingService.BIND). It answers unpaid: every request gets
 * RESULT_BILLING_UNAVAILABLE (3), with no request id and no buy page, so nothing can be bought and
 * no purchase is ever reported. Nothing binds it by itself: the host (a test) hands this binder
 * to the app's bind request.
 */
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBilling extends IMarketBillingService.Stub {

	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		return response;
	}
}
