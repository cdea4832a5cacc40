package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentCollection;

/**
 * The countries a store can be added in, with the total the list reports.
 */
public class CountriesListModel extends DocumentCollection<CountryListModel> {

	private static final long serialVersionUID = 1L;

	private Integer mAllCountries = null;

	public CountriesListModel() {
		super(TrendTrackerModel.COUNTRIES_LIST_MODEL);
	}

	public void setAllCountries(Integer all) {
		mAllCountries = all;
	}

	public void addCountry(CountryListModel country) {
		addDocument(country);
	}
}
