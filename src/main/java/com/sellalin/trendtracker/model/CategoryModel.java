package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * One store category: its id and name.
 */
public class CategoryModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private Long mCategoryId = null;
	private String mCategoryName = null;

	public CategoryModel() {
		super(TrendTrackerModel.CATEGORY_MODEL);
	}

	public Long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(Long id) {
		mCategoryId = id;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String name) {
		mCategoryName = name;
	}

	/** The name, as lists of categories show it. */
	@Override
	public String toString() {
		return mCategoryName;
	}
}
