/*
 * Stand-in for the in-app billing library's TransactionDetails (com.anjlab.android.iab.v3), with the
 * obfuscated field e the app reads: the purchase info.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

	public final PurchaseInfo e;

	public TransactionDetails(PurchaseInfo info) {
		e = info;
	}
}
