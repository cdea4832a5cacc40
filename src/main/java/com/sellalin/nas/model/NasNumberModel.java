/*
 * One number entry: code, SMS flag, dial number, shortcode, keyword, and cost parts (pre-currency,
 * cost, post-currency, rate, tariff), all kept as strings. getCostCurrency and getCostCurrencyRate
 * join the cost parts into display text and skip any part that is null.
 */
package com.sellalin.nas.model;

import com.sellalin.common.dom.DocumentObject;

public class NasNumberModel extends DocumentObject {

	public static final String TAG = "NasNumberModel";
	
	private static final long serialVersionUID = 5619394710951200505L;
	private String mNumberCode = null;
	private boolean mIsSMS = false;
	private String mDial = null;
	private String mPreCurrency = null;
	private String mCost = null;
	private String mPostCurrency = null;
	private String mRate = null;
	private String mTariff = null;
	private String mShortcode = null;
	private String mKeyword = null;

	public NasNumberModel() {
		 super(TAG);
	 }


	public String getCost()
	{
		return mCost;
	}

	// pre-currency, cost and post-currency joined, skipping missing parts
	public String getCostCurrency()
	{
		// Example: pre "$", cost "1.50" and a null post give "$1.50"; when all three are null, the
		// result is an empty string.
		String returnStr = "";

		if (mPreCurrency != null) returnStr += mPreCurrency;

		if (mCost != null) returnStr += mCost;

		if (mPostCurrency != null) returnStr += mPostCurrency;

		return returnStr;
	}

	// as getCostCurrency, followed by the rate if present
	public String getCostCurrencyRate()
	{
		// Example: "$", "1.50", a null post and rate "per min" give "$1.50 per min"; a rate alone
		// gives " per min" with a leading space.
		String returnStr = "";

		if (mPreCurrency != null) returnStr += mPreCurrency;

		if (mCost != null) returnStr += mCost;

		if (mPostCurrency != null) returnStr += mPostCurrency;

		if (mRate != null) returnStr += " " + mRate;

		return returnStr;
	}

	public String getDial()
	{
		return mDial;
	}
	public String getKeyword()
	{
		return mKeyword;
	}
	public String getNumberCode()
	{
		return mNumberCode;
	}
	public String getPostCurrency()
	{
		// Never returns null: a null value is replaced by an empty string and written back to the
		// field.
		if(mPostCurrency == null) mPostCurrency = "";
		return mPostCurrency;
	}
	public String getPreCurrency()
	{
		// Same as getPostCurrency: null becomes an empty string and is stored.
		if (this.mPreCurrency == null) mPreCurrency = "";

		return this.mPreCurrency;
	}
	public String getRate()
	{
		return mRate;
	}
	public String getShortcode()
	{
		return mShortcode;
	}
	public String getTariff()
	{
		return mTariff;
	}

	public boolean hasDialNumber() {
		// A dial value made only of whitespace counts as absent.
		return mDial != null && mDial.trim().length() > 0;
	}

	public boolean hasShortcodeAndKeyword()
	{
		// Both shortcode and keyword must be non-null and non-empty; they are not trimmed, so " "
		// counts as present.
		return mShortcode != null && mShortcode.length() > 0 && mKeyword != null && mKeyword.length() > 0;
	}

	public boolean isIsSMS() {
		return mIsSMS;
	}
	public void setCost(String mCost) {
		this.mCost = mCost;
	}
	public void setDial(String mDial) {
		this.mDial = mDial;
	}
	public void setIsSMS(boolean mIsSMS) {
		this.mIsSMS = mIsSMS;
	}
	public void setKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}
	public void setNumberCode(String mNumberCode) {
		this.mNumberCode = mNumberCode;
	}
	public void setPostCurrency(String mPostCurrency) {
		this.mPostCurrency = mPostCurrency;
	}
	public void setPreCurrency(String mPreCurrency) {
		this.mPreCurrency = mPreCurrency;
	}
	public void setRate(String mRate) {
		this.mRate = mRate;
	}
	public void setShortcode(String mShortcode) {
		this.mShortcode = mShortcode;
	}
	public void setTariff(String mTariff) {
		this.mTariff = mTariff;
	}
}
