/*
 * Holds one season: gender code, start and end dates, venue count and event name. It builds a
 * display label from the event name plus a localized menswear or womenswear string taken from the
 * app's resources.
 */
package com.sellalin.trendtracker.model;

import android.content.Context;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.view.R;

import java.util.Date;

public class SeasonModel extends DocumentObject {

	private static final long serialVersionUID = -4957804496346647873L;

	private String mGender = null;
	private Date mStartDate = null;
	private Date mEndDate = null;
	private Integer mVenuesCount = null;
	private String mEventName = null;

	public SeasonModel() {
		super("season_model");
	}

	public Date getEndDate() {
		return mEndDate;
	}

	public String getEventName() {
		return mEventName;
	}

	public String getGender() {
		return mGender;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public Integer getVenuesCount() {
		return mVenuesCount;
	}

	/**
	 * Only a gender of m, in either case, counts as menswear; null or any other value does not.
	 */
	public boolean isMenswear() {
		return mGender != null && mGender.equalsIgnoreCase("m");
	}

	public void setEndDate(final Date pEndDate) {
		mEndDate = pEndDate;
	}

	public void setEventName(final String pEventName) {
		mEventName = pEventName;
	}

	public void setGender(final String pGender) {
		mGender = pGender;
	}

	public void setStartDate(final Date pStartDate) {
		mStartDate = pStartDate;
	}

	public void setVenuesCount(final Integer pVenuesCount) {
		mVenuesCount = pVenuesCount;
	}
	
	public String toString(Context pContext) {
		String result = "";

		// Without an event name the label is empty; otherwise any gender that is not menswear,
		// including null, gets the womenswear string.
		if (getEventName() != null) {
			if (isMenswear()) {
				result = getEventName() + " " + pContext.getString(R.string.menswear);
			} else {
				result = getEventName() + " " + pContext.getString(R.string.womenswear);
			}
		}

		return result;
	}
}
