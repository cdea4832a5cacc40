/*
 * Holds the URLs of one image at five sizes, plus a caption and tags, as plain string fields of an
 * "image" node. Every field starts null, and the has*Image checks let callers pick a size that was
 * actually set.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class ImageModel extends DocumentObject {

	private static final long 	serialVersionUID = -6520104422012677925L;

	private String mThumbImageUrl = null;
	private String mLargeImageUrl = null;
	private String mXSmallImageUrl = null;
	private String mSmallImageUrl = null;
	private String mXLargeImageUrl = null;
	private String mCaption = null;
	/**
	 * Tags are held as one string; this class does not split it.
	 */
	private String mTags = null;

	
	public ImageModel() {

		super("image");
	}
	
	public String getCaption() {
	
		return mCaption;
	}

	
	public String getLargeImageUrl() {
	
		return mLargeImageUrl;
	}

	
	public String getSmallImageUrl() {
	
		return mSmallImageUrl;
	}

	
	public String getTags() {

		return mTags;
	}

	
	public String getThumbImageUrl() {
	
		return mThumbImageUrl;
	}

	public String getXLargeImageUrl() {

		return mXLargeImageUrl;
	}
	
	public String getXSmallImageUrl() {

		return mXSmallImageUrl;
	}

	/**
	 * True only for a non-null, non-empty URL, so an empty string counts as absent; the other
	 * has*Image methods use the same rule.
	 */
	public boolean hasLargeImage() {
		
		return (mLargeImageUrl != null && mLargeImageUrl.length() > 0);
	}


	public boolean hasSmallImage() {
		
		return (mSmallImageUrl != null && mSmallImageUrl.length() > 0);
	}


	public boolean hasThumbImage() {
		
		return (mThumbImageUrl != null && mThumbImageUrl.length() > 0);
	}

	public boolean hasXSmallImage() {
		
		return (mXSmallImageUrl != null && mXSmallImageUrl.length() > 0);
	}

	public void setCaption(String caption) {
	
		mCaption = caption;
	}

	
	public void setLargeImageUrl(String imageUrl) {
	
		mLargeImageUrl = imageUrl;
	}

	
	public void setSmallImageUrl(String imageUrl) {

		mSmallImageUrl = imageUrl;
	}

	
	public void setTags(String tags) {

		mTags = tags;
	}

	
	public void setThumbImageUrl(String imageUrl) {

		mThumbImageUrl = imageUrl;
	}
	
	public void setXLargeImageUrl(String imageUrl) {

		mXLargeImageUrl = imageUrl;
	}
	
	public void setXSmallImageUrl(String imageUrl) {

		mXSmallImageUrl = imageUrl;
	}
	
	/**
	 * Uses the same node name as the no-argument constructor and applies the id through setId
	 * straight after.
	 */
	public ImageModel(long id) {
		
		super("image");
		setId(id);
	}
	

		
}
