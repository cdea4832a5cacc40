/*
 * Keeps the add-store form's countryId in step with its country spinner: a selection stores the id
 * of the CountryListModel at that position, and a cleared selection sets it back to null.
 */
package com.sellalin.trendtracker.view;

import android.view.View;
import android.widget.AdapterView;

import com.sellalin.trendtracker.model.CountryListModel;

import java.util.List;

/**
 * Keeps the id of the country chosen in the add-store form.
 */
class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    private final AddStoreView view;
    private final List countries;

    CountrySelectedListener(AddStoreView view, List countries) {
        this.view = view;
        this.countries = countries;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes countries directly, so the spinner must be filled from this same
        // list in the same order.
        view.countryId = ((CountryListModel) countries.get(position)).getCountryId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        view.countryId = null;
    }
}
