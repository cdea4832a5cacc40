/*
 * Holds one saved designer image under a node name given by the caller. EventModel collects these
 * by type in getDesignerImages and fetches one by name and id in getDesignerImage, so the name
 * used here must match the name passed there. Each text stays null until its setter runs.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * One saved designer image of the favourites, as a row of the FavDesigners table.
 */
public class DesignersModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private String mDesigner = null;
	private String mTitle = null;
	private String mVenue = null;
	private String mEventType = null;
	private String mImageUrl = null;

	public DesignersModel(String name) {
		super(name);
	}

	public String getDesigner() { return mDesigner; }
	public void setDesigner(String designer) { mDesigner = designer; }
	public String getTitle() { return mTitle; }
	public void setTitle(String title) { mTitle = title; }
	public String getVenue() { return mVenue; }
	public void setVenue(String venue) { mVenue = venue; }
	public String getEventType() { return mEventType; }
	public void setEventType(String eventType) { mEventType = eventType; }
	public String getImageUrl() { return mImageUrl; }
	public void setImageUrl(String imageUrl) { mImageUrl = imageUrl; }
}
