/*
 * Keeps a list of purchases and answers subscription questions about it, using PurchaseModel's
 * isActive and its expiry-date ordering.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.Collections;

public class PurchasesModel extends DocumentObject {

	private static final long serialVersionUID = -5335263932216814122L;
	private ArrayList<PurchaseModel> mPurchases = null;

	public PurchasesModel() {
		super("purchases_model");
		mPurchases = new ArrayList<PurchaseModel>();
	}

	public void addPurchase(final PurchaseModel pPurchaseModel) {
		mPurchases.add(pPurchaseModel);

	}

	public PurchaseModel getLastActiveSubscription() {
		PurchaseModel retValue = null;

		// Sorts the stored list in place, latest expiry first, so the first active purchase found
		// is the active one that expires last; the list returned by getPurchases is reordered too.
		Collections.sort(mPurchases);

		for (PurchaseModel purchases : mPurchases) {
			if (purchases.isActive()) {
				retValue = purchases;
				break;
			}
		}

		// With no active purchase, the entry that sorted first is returned instead.
		if (retValue == null) {
			retValue = mPurchases.get(0);
		}

		return retValue;
	}

	public ArrayList<PurchaseModel> getPurchases() {
		return mPurchases;
	}

	public Boolean hasActiveSubscription() {
		for (PurchaseModel purchases : mPurchases) {
			if (purchases.isActive()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void reset() {
		super.reset();

		// Empties the same list instance, so lists obtained earlier from getPurchases become empty
		// as well.
		mPurchases.clear();
	}

}
