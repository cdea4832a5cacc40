/*
 * Describes one purchasable package: display fields such as name, icon, version, gender and
 * description, a purchased marker, and a list of price options. Price models are kept in their own
 * list rather than as document children. The constructor creates that list, so addPriceModel never
 * meets a null list.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;

public class PackageModel extends DocumentObject {

	private static final long serialVersionUID = -5586372573718904599L;
	private ArrayList<PriceModel> mPriceModels = null;
	private String mPackageGender = null;
	/**
	 * Starts at -1 until setPurcahsed assigns a value; being an Integer, it may also be set to
	 * null.
	 */
	private Integer mPurcahsed = -1;
	private String mPackageIcon = null;
	private String mPackageVersion = null;
	private String mPackageName = null;
	private String mPackageDescription = null;

	public PackageModel() {
		super("package_model");
		mPriceModels = new ArrayList<PriceModel>();
	}

	public void addPriceModel(final PriceModel pPriceModel) {
		mPriceModels.add(pPriceModel);
	}

	public String getPackageDescription() {
		return mPackageDescription;
	}

	public String getPackageGender() {
		return mPackageGender;
	}

	public String getPackageIcon() {
		return mPackageIcon;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getPackageVersion() {
		return mPackageVersion;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this model.
	 */
	public ArrayList<PriceModel> getPriceModels() {
		return mPriceModels;
	}

	public Integer getPurcahsed() {
		return mPurcahsed;
	}

	public void setPackageDescription(final String pPackageDescription) {
		mPackageDescription = pPackageDescription;
	}

	public void setPackageGender(final String pPackageGender) {
		mPackageGender = pPackageGender;
	}

	public void setPackageIcon(final String pPackageIcon) {
		mPackageIcon = pPackageIcon;
	}

	public void setPackageName(final String pPackageName) {
		mPackageName = pPackageName;
	}

	public void setPackageVersion(final String pPackageVersion) {
		mPackageVersion = pPackageVersion;
	}

	public void setPurcahsed(final Integer pPurcahsed) {
		mPurcahsed = pPurcahsed;
	}
}
