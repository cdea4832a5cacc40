/*
 * Holds one postal location and its coordinates as string fields of a "location_model" node, the
 * type GeolocateModel collects as children. Every field starts null and is stored as given;
 * latitude and longitude stay text, so callers must parse them to use them as numbers.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class LocationModel extends DocumentObject {

	private final static long serialVersionUID = -8810032650066163907L;
	private String mAddress = null;
	private String mTown = null;
	private String mCounty = null;
	private String mPostcode = null;
	private String mLatitude = null;
	private String mLongitude = null;
	/**
	 * Country name and country code are separate fields, and setting one does not change the
	 * other.
	 */
	private String mCountry = null;
	private String mCountryCode = null;

	public LocationModel() {

		super("location_model");
	}

	public String getAddress() {

		return mAddress;
	}

	public String getCountry() {

		return mCountry;
	}

	public String getCountryCode() {

		return mCountryCode;
	}

	public String getCounty() {

		return mCounty;
	}

	public String getLatitude() {

		return mLatitude;
	}

	public String getLongitude() {

		return mLongitude;
	}

	public String getPostcode() {

		return mPostcode;
	}

	public String getTown() {

		return mTown;
	}

	public void setAddress(String address) {

		mAddress = address;
	}

	public void setCountry(String country) {

		mCountry = country;
	}

	public void setCountryCode(String countryCode) {

		mCountryCode = countryCode;
	}

	public void setCounty(String county) {

		mCounty = county;
	}

	public void setLatitude(String latitude) {

		mLatitude = latitude;
	}
	
	public void setLongitude(String longitude) {

		mLongitude = longitude;
	}

	public void setPostcode(String postcode) {

		mPostcode = postcode;
	}

	public void setTown(String town) {

		mTown = town;
	}
}
