/*
 * Holds upgrade information (status, version, release notes, location), translation status and
 * source, a banners base path, a last-updated time and six banner lists grouped by screen. Banners
 * are appended through the add*Banner methods, orderBanners sorts each list by descending
 * resolution, and getBannerModelByResolution picks the banner matching a requested value. The
 * constructor creates the lists and the getters hand them out live, so callers share them with the
 * model.
 */
package com.sellalin.trendtracker.model;

import android.util.Log;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class InitialiseModel extends DocumentObject {

	/**
	 * Upgrade status levels rise in value from none to mandatory; setUpgradeStatus accepts any
	 * int, so nothing here limits the status to these values.
	 */
	public final static int UPGRADE_STATUS_NONE = 0;
	public final static int UPGRADE_STATUS_TRIVIAL = 1;
	public final static int UPGRADE_STATUS_OPTIONAL = 3;
	public final static int UPGRADE_STATUS_MANDITORY = 5;

	public final static String TAG = "InitialiseModel";

	
	private final static long serialVersionUID = -8061767246988884304L;
	/**
	 * -1 lies outside the UPGRADE_STATUS values, so a status that was never set matches none of
	 * them; mTranslationsStatus also starts at -1.
	 */
	private int 			mUpgradeStatus = -1;
	private int 			mTranslationsStatus = -1;
	private String 			mTranslationsSource = null;
	private String 			mBannersBasePath = null;
	private ArrayList<BannerModel>	mDesignersBanners = null;
	private ArrayList<BannerModel>	mNewsBanners = null;
	private ArrayList<BannerModel>	mTrendsBanners = null;
	private ArrayList<BannerModel>	mHomeBanners = null;
	private ArrayList<BannerModel>	mFavouritesBanners = null;
	private ArrayList<BannerModel>	mSplashBanners = null;
	private String 			mUpgradeVersion = null;
	private String 			mReleaseNotes = null;
	private String 			mUpgradeLocation = null;
	private long				mLastUpdated = 0;


	// Orders banners by descending resolution
	private class ResolutionComparator implements Comparator<BannerModel> {
	    @Override
	    public int compare(BannerModel a, BannerModel b) {
	    	
	    	// Higher resolutions sort first: with a at 2 and b at 5 this returns 1, which puts b
	    	// before a; equal resolutions return 0.
	    	if (a.getResolutionAsInt() < b.getResolutionAsInt()) {
	    		return 1;
	    	}
	    	else if (a.getResolutionAsInt() > b.getResolutionAsInt()) {
	    		return -1;
	    	}
	    	else {
	    		return 0;
	    	}
	    }
	}

	public InitialiseModel() {

		super("initialise_model");
		mDesignersBanners = new ArrayList<BannerModel>();
		mNewsBanners = new ArrayList<BannerModel>();
		mTrendsBanners = new ArrayList<BannerModel>();
		mHomeBanners = new ArrayList<BannerModel>();
		mFavouritesBanners = new ArrayList<BannerModel>();
		mSplashBanners = new ArrayList<BannerModel>();
	}

	
	public void addDesignersBanner(BannerModel banner) {
		
		mDesignersBanners.add(banner);
	}
	
	public void addFavouritesBanner(BannerModel banner) {
		
		mFavouritesBanners.add(banner);
	}

	
	public void addHomeBanner(BannerModel banner) {
		
		mHomeBanners.add(banner);
	}

	
	public void addNewsBanner(BannerModel banner) {
		
		mNewsBanners.add(banner);
	}

	
	public void addSplashBanner(BannerModel banner) {
		
		mSplashBanners.add(banner);
	}
	
	
	public void addTrendsBanner(BannerModel banner) {
		
		mTrendsBanners.add(banner);
	}
	
	
	/**
	 * Returns the first banner in list order whose integer resolution equals the low four bits of
	 * the requested value, or null when nothing matches or the list is empty.
	 */
	public BannerModel getBannerModelByResolution(ArrayList<BannerModel> listBanners, int resolution) {

		if (Log.isLoggable(TAG, Log.DEBUG)) {
			
			for (BannerModel bannerModel : listBanners) {
				String returnedBannerResolution = "Banner Resolution: " + bannerModel.getResolution();
			}
		}

		for (BannerModel bannerModel : listBanners) {
			String searchedBannerResolution = "Banner Resolution: " + bannerModel.getResolution();
			// Masking with 0xf keeps bits 0 to 3 only, so a request of 0x23 is compared as 3 and
			// values of 16 or more wrap onto 0 to 15.
			if ((resolution & 0xf) == bannerModel.getResolutionAsInt()) {
				String foundBannerResolution = "get the banner "+bannerModel.getName()+" " + bannerModel.getResolution();
				return bannerModel;
			}
		}

		return null;  
	}
	
	
	public String getBannersBasePath() {
	
		return mBannersBasePath;
	}
	
	
	/**
	 * Returns the live list; banners added after orderBanners stay in insertion order until
	 * orderBanners runs again.
	 */
	public ArrayList<BannerModel> getDesignersBanners() {
		
		return mDesignersBanners;
	}
	
	
	public ArrayList<BannerModel> getFavouritesBanners() {
		
		return mFavouritesBanners;
	}

	
	public ArrayList<BannerModel> getHomeBanners() {
		
		return mHomeBanners;
	}

	
	public long getLastUpdated() {
		
		return mLastUpdated;
	}

	
	public ArrayList<BannerModel> getNewsBanners() {
		
		return mNewsBanners;
	}

	
	public String getReleaseNotes() {
		
		return mReleaseNotes;
	}

	
	public ArrayList<BannerModel> getSplashBanners() {
		
		return mSplashBanners;
	}

	
	public String getTranslationsSource() {
	
		return mTranslationsSource;
	}

	public int getTranslationsStatus() {
		
		return mTranslationsStatus;
	}
	

		
	public ArrayList<BannerModel> getTrendsBanners() {
		
		return mTrendsBanners;
	}


	
	public String getUpgradeLocation() {
		
		return mUpgradeLocation;
	}


	public int getUpgradeStatus() {
		
		return mUpgradeStatus;
	}
	
	
	public String getUpgradeVersion() {
		
		return mUpgradeVersion;
	}
	
	
	/**
	 * Collections.sort is stable, so banners with equal resolution keep the order they were added
	 * in; each list is sorted in place, so lists already obtained through the getters see the new
	 * order.
	 */
	public void orderBanners() {
		
		ResolutionComparator theComp = new ResolutionComparator();
        
		if (mDesignersBanners != null) {

			Collections.sort(mDesignersBanners, theComp);
		}

		if (mNewsBanners != null) {

			Collections.sort(mNewsBanners, theComp);
		}
		
		if (mTrendsBanners != null) {

			Collections.sort(mTrendsBanners, theComp);
		}
		
		if (mHomeBanners != null) {

			Collections.sort(mHomeBanners, theComp);
		}
		
		if (mFavouritesBanners != null) {

			Collections.sort(mFavouritesBanners, theComp);
		}
		
		if (mSplashBanners != null) {

			Collections.sort(mSplashBanners, theComp);
		}
	}
	


	public void setBannersBasePath(String basePath) {
	
		mBannersBasePath = basePath;
	}
	
	
	public void setLastUpdated(long lastUpdated) {
		
		mLastUpdated = lastUpdated;
	}
	
	
	public void setReleaseNotes(String releaseNotes) {
		
		mReleaseNotes = releaseNotes;
	}

	
	public void setTranslationsSource(String translationsSource) {
		
		mTranslationsSource = translationsSource;		
	}

	
	public void setTranslationsStatus(int translationsStatus) {
		
		mTranslationsStatus = translationsStatus;		
	}

	
	public void setUpgradeLocation(String upgradeLocation) {
		
		mUpgradeLocation = upgradeLocation;
	}
	
	
	public void setUpgradeStatus(int upgradeStatus) {
		
		mUpgradeStatus = upgradeStatus;
	}
	
	
	public void setUpgradeVersion(String upgradeVersion) {
		
		mUpgradeVersion = upgradeVersion;
	}
	

	
}
