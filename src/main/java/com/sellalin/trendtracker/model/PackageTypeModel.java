/*
 * Groups package models under one package type string; packages are added in order to a list
 * created by the constructor, and getPackages hands back that same list, so callers see later
 * additions and can change it.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;

public class PackageTypeModel extends DocumentObject {

	private static final long serialVersionUID = -1857671399645942575L;
	private String mPackageType = null;
	private ArrayList<PackageModel> mPackages = null;

	public PackageTypeModel() {
		super("package_type");
		mPackages = new ArrayList<PackageModel>();
	}

	public void addPackageModel(final PackageModel pPackageModel) {
		mPackages.add(pPackageModel);
	}

	public String getPackageType() {
		return mPackageType;
	}

	public void setPackageType(final String pPackageType) {
		mPackageType = pPackageType;
	}

	public ArrayList<PackageModel> getPackages() {
		return mPackages;
	}
}
