/*
 * Holds one country as a document node named by TrendTrackerModel.COUNTRY_MODEL, so
 * CountriesListModel can collect it through addCountry. Its id and name stay null until their
 * setters run.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * One country of the countries list: its id and name.
 */
public class CountryListModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private Long mCountryId = null;
	private String mCountryName = null;

	public CountryListModel() {
		super(TrendTrackerModel.COUNTRY_MODEL);
	}

	public Long getCountryId() {
		return mCountryId;
	}

	public String getCountryName() {
		return mCountryName;
	}

	public void setCountryId(Long id) {
		mCountryId = id;
	}

	public void setCountryName(String name) {
		mCountryName = name;
	}
}
