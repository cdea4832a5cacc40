/*
 * Holds one catwalk show as a document node whose children carry its media. Each new event starts
 * with an empty gallery child. The gallery and the video are found among the children by name, and
 * saved designer images are told apart by type. The address lives in a nested object that the
 * event owns.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One catwalk show: its texts, dates, venue address, a gallery of images and an optional "video"
 * child. As the favourites node it holds the saved designer images as its children.
 */
public class EventModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Where a show takes place.
	 */
	public static class Address implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mAddress1 = null;
		private String mAddress2 = null;
		private String mAddress3 = null;
		private String mCity = null;
		private String mCountry = null;
		private String mZipCode = null;
		private String mPhone = null;

		public String getAddress1() { return mAddress1; }
		public void setAddress1(String address1) { mAddress1 = address1; }
		public String getAddress2() { return mAddress2; }
		public void setAddress2(String address2) { mAddress2 = address2; }
		public String getAddress3() { return mAddress3; }
		public void setAddress3(String address3) { mAddress3 = address3; }
		public String getCity() { return mCity; }
		public void setCity(String city) { mCity = city; }
		public String getCountry() { return mCountry; }
		public void setCountry(String country) { mCountry = country; }
		public String getZipCode() { return mZipCode; }
		public void setZipCode(String zipCode) { mZipCode = zipCode; }
		public String getPhone() { return mPhone; }
		public void setPhone(String phone) { mPhone = phone; }
	}

	private Date mUpdatedDate = null;
	private Date mStartDate = null;
	private Date mEndDate = null;
	private String mEventType = null;
	private String mGalleryUrl = null;
	private String mVideoUrl = null;
	private String mTitle = null;
	private String mVenue = null;
	private String mDesigner = null;
	private String mCaption = null;
	private String mExtra = null;
	private Long mSeasonId = null;
	private String mSeasonTitle = null;
	/**
	 * Built with the event and never reassigned, so getAddress always returns this same object and
	 * callers fill it in place.
	 */
	private Address mAddress = new Address();

	public EventModel() {
		this("event");
	}

	public EventModel(String name) {
		super(name);
		// getGallery therefore finds a gallery on every event built through these constructors.
		addChild(new GalleryModel());
	}

	public GalleryModel getGallery() {
		// Looks the child up by "gallery", the name that GalleryModel's constructor gives itself.
		return (GalleryModel) findDocumentObject("gallery");
	}

	public boolean hasImages() {
		// False for an empty gallery, as every new event has, and for a missing one.
		return getGallery() != null && getGallery().getChildren().size() > 0;
	}

	public boolean hasVideo() {
		// Any child named "video" counts as a video; mVideoUrl is not consulted.
		return findDocumentObject("video") != null;
	}

	public ThumbnailModel getVideoThumbnailModel() {
		// The child found must be a VideoModel or the cast fails; with no video child, the result
		// is null.
		VideoModel video = (VideoModel) findDocumentObject("video");
		return video == null ? null : video.getThumbnailModel();
	}

	/**
	 * The ids of the saved designer images, in the order they were added.
	 */
	public List<Long> getDesignerImages() {
		// Only DesignersModel children count, so the gallery is skipped; with no saved images the
		// list is empty, not null.
		List<Long> ids = new ArrayList<Long>();
		for (DocumentObject child : getChildren()) {
			if (child instanceof DesignersModel)
				ids.add(child.getId());
		}
		return ids;
	}

	public DesignersModel getDesignerImage(long id, String name) {
		// The node must match both name and id, and must be a DesignersModel or the cast fails.
		return (DesignersModel) findDocumentObject(name, id);
	}

	public Address getAddress() { return mAddress; }
	public Date getUpdatedDate() { return mUpdatedDate; }
	public void setUpdatedDate(Date updated) { mUpdatedDate = updated; }
	public Date getStartDate() { return mStartDate; }
	public void setStartDate(Date start) { mStartDate = start; }
	public Date getEndDate() { return mEndDate; }
	public void setEndDate(Date end) { mEndDate = end; }
	public String getEventType() { return mEventType; }
	public void setEventType(String eventType) { mEventType = eventType; }
	public String getGalleryUrl() { return mGalleryUrl; }
	public void setGalleryUrl(String galleryUrl) { mGalleryUrl = galleryUrl; }
	public String getVideoUrl() { return mVideoUrl; }
	public void setVideoUrl(String videoUrl) { mVideoUrl = videoUrl; }
	public String getTitle() { return mTitle; }
	public void setTitle(String title) { mTitle = title; }
	public String getVenue() { return mVenue; }
	public void setVenue(String venue) { mVenue = venue; }
	public String getDesigner() { return mDesigner; }
	public void setDesigner(String designer) { mDesigner = designer; }
	public String getCaption() { return mCaption; }
	public void setCaption(String caption) { mCaption = caption; }
	public String getExtra() { return mExtra; }
	public void setExtra(String extra) { mExtra = extra; }
	public Long getSeasonId() { return mSeasonId; }
	public void setSeasonId(Long seasonId) { mSeasonId = seasonId; }
	public String getSeasonTitle() { return mSeasonTitle; }
	public void setSeasonTitle(String seasonTitle) { mSeasonTitle = seasonTitle; }
}
