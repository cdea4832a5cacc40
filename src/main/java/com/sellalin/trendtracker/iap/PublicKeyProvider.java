package com.sellalin.trendtracker.iap;

/**
 * The billing licence key. No key is made here: callers get null, so nothing can be verified
 * with it.
 */
public class PublicKeyProvider {

	public static String getPublicKey() {
		return null;
	}
}
