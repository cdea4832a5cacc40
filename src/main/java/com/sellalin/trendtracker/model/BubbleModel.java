package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * One bubble the store map draws: a position, the number of stores it stands for, and the index in
 * the store list of the first of them.
 */
public class BubbleModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private String mLatitude = null;
	private String mLongitude = null;
	private Integer mCount = null;
	private Integer mIndex = null;

	public BubbleModel() {
		super(TrendTrackerModel.BUBBLE_MODEL);
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(String latitude) {
		mLatitude = latitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String longitude) {
		mLongitude = longitude;
	}

	public Integer getCount() {
		return mCount;
	}

	public void setCount(Integer count) {
		mCount = count;
	}

	public Integer getIndex() {
		return mIndex;
	}

	public void setIndex(Integer index) {
		mIndex = index;
	}
}
