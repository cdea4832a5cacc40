/*
 * Gathers CategoryModel entries into the DocumentCollection list through addCategory, and reads
 * them back through getCategories. The server's total is kept apart from the list, so it need not
 * match the number of entries added.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentCollection;

import java.util.List;

/**
 * The store categories, with the total the server reports.
 */
public class CategoriesModel extends DocumentCollection<CategoryModel> {

	private static final long serialVersionUID = 1L;

	private Integer mAllCategories = null;

	public CategoriesModel() {
		super(TrendTrackerModel.CATEGORIES_MODEL);
	}

	public void setAllCategories(Integer all) {
		mAllCategories = all;
	}

	public void addCategory(CategoryModel category) {
		addDocument(category);
	}

	public List<CategoryModel> getCategories() {
		return getList();
	}
}
