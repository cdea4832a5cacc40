/*
 * Holds a schedule of events as document children, each an EventModel looked up by id, along with
 * gallery, video and banner settings and a total count. Event queries all start from getEventIds,
 * which lists child ids in child order, then fetch each event through getEvent to read its start
 * date, designer, gallery or video. Results come back as new lists of ids or dates, so sorting
 * them never reorders the children.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ScheduleModel extends DocumentObject {

	private static final long serialVersionUID = 1134648108169402945L;
	private String mGalleryUrl = null;
	private String mVideoUrl = null;
	private String mBannersPath = null;
	private String mBannerFileName = null;
	private String mBannerClickUrl = null;

	private String mBannerCreatedDate = null;
	/**
	 * Null until setTotalCount is called; it is stored apart from the child list, so it may differ
	 * from getEventCount.
	 */
	private Integer mTotalCount = null;
	public ScheduleModel(final String pID) {
		super(pID);
	}

	public String getBannerClickUrl() {
		return mBannerClickUrl;
	}

	public String getBannerCreatedDate() {
		return mBannerCreatedDate;
	}

	public String getBannerFileName() {
		return mBannerFileName;
	}

	public String getBannersPath() {
		return mBannersPath;
	}

	public EventModel getEvent(final Long pEventID) {
		return (EventModel) findDocumentObject("event", pEventID);
	}

	public int getEventCount() {
		return getChildren().size();
	}

	/**
	 * This getter will return the distinct start days of all events, with the
	 * time of day cleared, sorted in ascending order.
	 */
	public List<Date> getEventDates() {
		final List<Date> dateList = new ArrayList<Date>(getChildren().size());

		// Each start date is moved to midnight of its day in the default time zone; for example,
		// events at 10:00 and 18:30 on the same day both become that day at 00:00.
		for (final Long eventId : getEventIds()) {
			final Date eventDate = getEvent(eventId).getStartDate();
			Calendar cal = Calendar.getInstance();
			cal.setTime(eventDate);
			cal.set(Calendar.HOUR_OF_DAY, 0); // set hour to zero
			cal.set(Calendar.MINUTE, 0); // set minutes to zero
			cal.set(Calendar.SECOND, 0); // set seconds to zero
			cal.set(Calendar.MILLISECOND, 0);
			dateList.add(cal.getTime());
		}

		// The set drops those duplicate midnights, because Date equality compares the millisecond
		// value, and copying back into a list allows sorting oldest first.
		final HashSet<Date> dateSet = new HashSet<Date>(dateList);
		final List<Date> dates = new ArrayList<Date>(dateSet);

		Collections.sort(dates);

		return dates;
	}

	public List<Long> getEventIds() {
		final List<Long> retValue = new ArrayList<Long>(getChildren().size());

		for (final DocumentObject eventModel : getChildren()) {
			retValue.add(eventModel.getId());
		}

		return retValue;
	}

	public List<Long> getEventIdsByDate(final Date pDate) {
		final List<Long> retValue = new ArrayList<Long>();

		for (final Long eventId : getEventIds()) {
			final EventModel eventModel = getEvent(eventId);
			// Matches on day of month, month and year read through Date's local-time getters, so
			// the time of day is ignored: an event at 23:00 matches a pDate of 08:00 on the same
			// day.
			if (eventModel.getStartDate().getDate() == pDate.getDate() && eventModel.getStartDate().getMonth() == pDate.getMonth() && eventModel.getStartDate().getYear() == pDate.getYear() ) {
				retValue.add(eventId);
			}
		}

		return retValue;
	}

	/**
	 * This getter will sort the designers by alphabetical order returning the
	 * event ids. When you set the <code>pFilter</code> variable to true, then
	 * only designers with at least 1 image will be added. Otherwise all events
	 * will be returned.
	 */
	public List<Long> getEventIdsByDesigner(final boolean pFilter) {

		final List<Long> eventIds = getEventIds();
		final List<Long> retValue = new ArrayList<Long>(eventIds.size());

		// we need to keep a map of the event id with the designer name, the
		// class variable will enable the comparator to access the information
		final HashMap<Long, String> eventNamesById = new HashMap<Long, String>();

		// getEvent is called for each id, so every child must be an EventModel; with pFilter true,
		// events whose gallery has no children are left out of both the map and the result.
		for (final Long eventId : eventIds) {
			// get the event model for the first item
			final EventModel eventModel = getEvent(eventId);

			if (pFilter && eventModel.getGallery().getChildren().size() == 0) {
				continue;
			}

			// add the designer name with filter lowercase as well as the event
			// id
			eventNamesById.put(eventId, eventModel.getDesigner().toLowerCase());

			// also add the event if to the collection
			retValue.add(eventId);
		}

		// sort the array list with a new comparator that compares the owner
		// alphabetically ascending
		Collections.sort(retValue, new Comparator<Long>() {

			@Override	
			public int compare(final Long arg0, final Long arg1) {

				final String arg0Str = eventNamesById.get(arg0);
				final String arg1Str = eventNamesById.get(arg1);

				// Compares lower-cased designer names, so letter case does not affect the order;
				// Collections.sort is stable, so events with the same designer keep their child
				// order.
				return arg0Str.compareTo(arg1Str);
			}
		});

		return retValue;
	}

	public String getGalleryUrl() {
		return mGalleryUrl;
	}

	public Integer getTotalCount() {
		return mTotalCount;
	}

	public List<Long> getVideoEventIds() {
		final List<Long> retValue = new ArrayList<Long>(getChildren().size());

		for (final DocumentObject eventModel : getChildren()) {

			// we need to check if there is a video object available to be
			// played
			if (eventModel.findDocumentObject("video") != null) {
				retValue.add(eventModel.getId());
			}
		}

		return retValue;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setBannerClickUrl(final String pBannerClickUrl) {
		this.mBannerClickUrl = pBannerClickUrl;
	}

	public void setBannerCreatedDate(final String pBannerCreatedDate) {
		this.mBannerCreatedDate = pBannerCreatedDate;
	}

	public void setBannerFileName(final String pBannerFileName) {
		this.mBannerFileName = pBannerFileName;
	}

	public void setBannersPath(final String pBannersPath) {
		this.mBannersPath = pBannersPath;
	}

	public void setGalleryUrl(final String pGalleryUrl) {
		this.mGalleryUrl = pGalleryUrl;
	}

	public void setTotalCount(final Integer pTotalCount) {
		this.mTotalCount = pTotalCount;
	}

	public void setVideoUrl(final String pVideoUrl) {
		this.mVideoUrl = pVideoUrl;
	}

}
