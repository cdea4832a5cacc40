/*
 * Stand-in for the in-app billing library's PurchaseInfo (com.anjlab.android.iab.v3), with the
 * obfuscated fields the app reads: a the receipt JSON, b its signature.
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

	public final String a;
	public final String b;

	public PurchaseInfo(String receipt, String signature) {
		a = receipt;
		b = signature;
	}
}
