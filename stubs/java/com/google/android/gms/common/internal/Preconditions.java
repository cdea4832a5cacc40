/*
 * Stand-in for Google Play services' com.google.android.gms.common.internal.Preconditions (shipped
 * only as an AAR on Google's repository): the two argument checks app.tasks calls.
 */
package com.google.android.gms.common.internal;

public final class Preconditions {

	public static void checkState(boolean expression, Object errorMessage) {
		if (!expression) {
			throw new IllegalStateException(String.valueOf(errorMessage));
		}
	}

	public static <T> T checkNotNull(T reference, Object errorMessage) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}
}
