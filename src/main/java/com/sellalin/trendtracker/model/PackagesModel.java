/*
 * Top of the package tree: collects package type models in insertion order in a list created at
 * construction, and returns that same list to callers.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;

public class PackagesModel extends DocumentObject {

	private static final long serialVersionUID = 3676507631693918195L;
	private ArrayList<PackageTypeModel> mPackageTypes = null;

	public PackagesModel() {
		super("packages_model");
		mPackageTypes = new ArrayList<PackageTypeModel>();
	}

	public void addPackageType(final PackageTypeModel pPackageTypeModel) {
		mPackageTypes.add(pPackageTypeModel);
	}

	public ArrayList<PackageTypeModel> getPackageTypes() {
		return mPackageTypes;
	}
}
