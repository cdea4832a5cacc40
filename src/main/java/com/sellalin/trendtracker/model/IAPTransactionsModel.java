/*
 * Keeps verified PurchaseInfo2 records in a plain list field of a "transactions_model" node rather
 * than as DOM children; they are appended in call order and duplicates are kept.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.iap.PurchaseInfo2;

import java.util.ArrayList;

public class IAPTransactionsModel extends DocumentObject {

	private final static long serialVersionUID = 2001060030679351376L;

	private ArrayList<PurchaseInfo2> mVerifiedPurchases = null;

	public IAPTransactionsModel() {

		super("transactions_model");
		mVerifiedPurchases = new ArrayList<PurchaseInfo2>();
	}

	public void addVerifiedPurchase(PurchaseInfo2 purchaceInfo) {

		mVerifiedPurchases.add(purchaceInfo);
	}

	/**
	 * Returns the live list, so changes the caller makes show up in the model.
	 */
	public ArrayList<PurchaseInfo2> getVerifiedPurchases() {

		return mVerifiedPurchases;
	}
}
