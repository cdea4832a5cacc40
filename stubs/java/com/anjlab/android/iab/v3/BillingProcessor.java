/*
 * Stand-in for the in-app billing library's BillingProcessor (com.anjlab.android.iab.v3, Google Play
 * billing, a host service that is not here), under the obfuscated member names the app calls:
 * a(Activity,String) purchase, a(String) consume, d() load owned purchases, e() release, and the
 * handler's a() initialised and b(). It answers unpaid: a purchase never completes, nothing is
 * owned, nothing is consumed. Only test code, through the package-private paidPurchase hook set from
 * a test class in this package, can make a purchase complete; no app code or setting reaches it.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingProcessor {

	/** Billing unavailable, the library's error code when the billing service cannot be used. */
	static final int BILLING_UNAVAILABLE = 3;

	/** Test hook: when set (by test code only), a purchase completes with these details. */
	static TransactionDetails paidPurchase = null;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onBillingError(int errorCode, Throwable error);

		/** Billing initialised. */
		void a();

		/** Purchase history restored. */
		void b();
	}

	private IBillingHandler handler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
	}

	/** Purchase: no billing service answers, so the handler gets an error and no purchase. */
	public boolean a(Activity activity, String productId) {
		if (handler == null) {
			return false;
		}
		if (paidPurchase != null) {
			handler.onProductPurchased(productId, paidPurchase);
			return true;
		}
		handler.onBillingError(BILLING_UNAVAILABLE, null);
		return false;
	}

	/** Consume: nothing is owned, so nothing is consumed. */
	public boolean a(String productId) {
		return false;
	}

	/** Load owned purchases: none. */
	public boolean d() {
		return false;
	}

	/** Release. */
	public void e() {
		handler = null;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
