package com.anjlab.android.iab.v3;

/**
 * Test code only: makes the billing stand-in complete a purchase with the given receipt, or answer
 * unpaid again (its default).
 */
public final class TestBilling {

	private TestBilling() {
	}

	public static void answerPaid(String receipt, String signature) {
		BillingProcessor.paidPurchase = new TransactionDetails(new PurchaseInfo(receipt, signature));
	}

	public static void answerUnpaid() {
		BillingProcessor.paidPurchase = null;
	}
}
