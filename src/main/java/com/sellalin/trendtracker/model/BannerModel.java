package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.Date;

/**
 * One banner image of the initialise feed. The resolution is a screen size class, compared with
 * the low four bits of Configuration.screenLayout.
 */
public class BannerModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private String mBannerFilename = null;
	private String mBannerUrl = null;
	private String mBannerDescription = null;
	private Date mBannerCreatedDate = null;
	private String mResolution = null;

	public BannerModel() {
		super(TrendTrackerModel.BANNER_MODEL);
	}

	public String getBannerFilename() {
		return mBannerFilename;
	}

	public void setBannerFilename(String filename) {
		mBannerFilename = filename;
	}

	public void setBannerUrl(String url) {
		mBannerUrl = url;
	}

	public void setBannerDescription(String description) {
		mBannerDescription = description;
	}

	public void setBannerCreatedDate(Date created) {
		mBannerCreatedDate = created;
	}

	public String getResolution() {
		return mResolution;
	}

	public void setResolution(String resolution) {
		mResolution = resolution;
	}

	/**
	 * A missing or unreadable resolution gives 0, which matches no screen size.
	 */
	public int getResolutionAsInt() {
		try {
			return Integer.parseInt(mResolution);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
