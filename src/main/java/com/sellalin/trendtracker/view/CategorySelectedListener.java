/*
 * Keeps the add-store form's categoryId in step with its category spinner: a selection stores the
 * id of the CategoryModel at that position, and a cleared selection sets it back to null.
 */
package com.sellalin.trendtracker.view;

import android.view.View;
import android.widget.AdapterView;

import com.sellalin.trendtracker.model.CategoryModel;

import java.util.List;

/**
 * Keeps the id of the store type chosen in the add-store form.
 */
class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    private final AddStoreView view;
    private final List categories;

    CategorySelectedListener(AddStoreView view, List categories) {
        this.view = view;
        this.categories = categories;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes categories directly, so the spinner's items must come from this
        // same list, in the same order.
        view.categoryId = ((CategoryModel) categories.get(position)).getCategoryId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        view.categoryId = null;
    }
}
