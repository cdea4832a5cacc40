package com.sellalin.trendtracker.iap;

/**
 * Constants of the in-app purchase protocol.
 */
public class AFLIAPConsts {

	/**
	 * The state of an order, by the number the server sends.
	 */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		/**
		 * Numbers outside the known states count as canceled.
		 */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}
}
