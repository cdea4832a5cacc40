/*
 * Records one purchase: package id and name, status, description, and purchase, start and expiry
 * dates. isActive decides activity from the status and package id, and compareTo orders purchases
 * by expiry date, latest first, which PurchasesModel relies on when it sorts its list.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.Date;

public class PurchaseModel extends DocumentObject implements
		Comparable<PurchaseModel> {

	private static final long serialVersionUID = -5902393327404781632L;
	private Long mPackageID = null;
	private String mStatus = null;
	private String mDescription = null;
	private String mPackageName = null;
	private Date mPurchaseDate = null;
	private Date mStartDate = null;
	private Date mExpireDate = null;

	public PurchaseModel() {
		super("purchase_model");
	}

	public String getDescription() {
		return mDescription;
	}

	public Date getExpireDate() {
		return mExpireDate;
	}

	public Long getPackageID() {
		return mPackageID;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public Date getPurchaseDate() {
		return mPurchaseDate;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public String getStatus() {
		return mStatus;
	}

	/**
	 * Returns true only when the status equals active in any letter case and the package id is
	 * 2000; the Long is unboxed for the comparison.
	 */
	public Boolean isActive() {
		if (mStatus != null && mStatus.equalsIgnoreCase("active")) {
			if (mPackageID == 2000) {
				return true;
			}
		}

		return false;
	}

	public void setDescription(final String pDescription) {
		mDescription = pDescription;
	}

	public void setExpireDate(final Date pExpireDate) {
		mExpireDate = pExpireDate;
	}

	public void setPackageID(final Long pPackageID) {
		mPackageID = pPackageID;
	}

	public void setPackageName(final String pPackageName) {
		mPackageName = pPackageName;
	}

	public void setPurchaseDate(final Date pPurchaseDate) {
		mPurchaseDate = pPurchaseDate;
	}

	public void setStartDate(final Date pStartDate) {
		mStartDate = pStartDate;
	}

	public void setStatus(final String pStatus) {
		mStatus = pStatus;
	}

	@Override
	public int compareTo(final PurchaseModel pModel) {
		// Compares pModel's expiry with this one's, reversing the natural date order, so a
		// purchase that expires later sorts first. If either expiry date is null, the two count as
		// equal.
		int retValue = 0;

		if (mExpireDate != null) {
			if (pModel.mExpireDate != null) {

				retValue = pModel.mExpireDate.compareTo(mExpireDate);
			}
		}

		return retValue;
	}

}
