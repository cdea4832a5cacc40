/*
 * Holds one order's data as public, mutable fields that the constructor sets all at once, so it
 * can be stored or passed as a serialized object.
 */
package com.sellalin.trendtracker.iap;

import java.io.Serializable;

/**
 * One verified order of the purchase history.
 */
public class PurchaseInfo2 implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public AFLIAPConsts.PurchaseState purchaseState;
	public String notificationId;
	public String productId;
	public String orderId;
	/**
	 * Boxed, so an order without a time can hold null.
	 */
	public Long purchaseTime;
	public String developerPayload;

	public PurchaseInfo2(AFLIAPConsts.PurchaseState purchaseState, String notificationId, String productId, String orderId,
			Long purchaseTime, String developerPayload) {
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
