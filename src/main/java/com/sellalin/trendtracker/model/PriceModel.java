/*
 * Holds one price option of a package: cost, currency text, number of licenses, product id, name
 * and description, each with a plain getter and setter.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class PriceModel extends DocumentObject {

	private static final long serialVersionUID = -7145852945263023368L;
	/**
	 * Holds -1 until setNumberOfLicenses is called, while the object fields stay null until they
	 * are set.
	 */
	private int mNumberOfLicenses = -1;
	private String mCurrencyString = null;
	private Integer mCost = null;
	private String mProductID = null;
	private String mDescription = null;
	private String mProductName = null;

	public PriceModel() {
		super("price_model");
	}

	public Integer getCost() {
		return mCost;
	}

	public String getCurrencyString() {
		return mCurrencyString;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getNumberOfLicenses() {
		return mNumberOfLicenses;
	}

	public String getProductID() {
		return mProductID;
	}

	public String getProductName() {
		return mProductName;
	}

	/**
	 * True only for a non-null name of at least one character, so an empty name counts as absent
	 * while a name of only spaces counts as present.
	 */
	public boolean hasProductName() {
		return mProductName != null && mProductName
				.length() > 0;
	}

	public void setCost(final Integer pCost) {
		mCost = pCost;
	}

	public void setCurrencyString(final String pCurrencyString) {
		mCurrencyString = pCurrencyString;
	}

	public void setDescription(final String pDescription) {
		mDescription = pDescription;
	}

	public void setNumberOfLicenses(final int pNumberOfLicenses) {
		mNumberOfLicenses = pNumberOfLicenses;
	}

	public void setProductID(final String pProductID) {
		mProductID = pProductID;
	}

	public void setProductName(final String pProductName) {
		mProductName = pProductName;
	}
}
