/*
 * A spinner adapter over a list of CountryListModel that replaces the text ArrayAdapter would show
 * for each item with the country's name, in both the closed spinner and its drop-down list.
 */
package com.sellalin.trendtracker.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellalin.trendtracker.model.CountryListModel;

import java.util.List;

/**
 * The country spinner of the add-store form, showing each country's name.
 */
class CountryAdapter extends ArrayAdapter {
    /**
     * The view argument is not kept, and rows use the platform's simple_spinner_item layout.
     */
    CountryAdapter(Context context, AddStoreView view, List countries) {
        super(context, android.R.layout.simple_spinner_item, countries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both getView and getDropDownView pass their row through here, and the cast relies on the
     * row's root being a TextView, as simple_spinner_item's is.
     */
    private View named(View row, int position) {
        ((TextView) row).setText(((CountryListModel) getItem(position)).getCountryName());
        return row;
    }
}
