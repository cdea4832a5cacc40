/*
 * Serves as a search result, with its seasons as SearchSeasonModel children that hasSearchSeason
 * and getSearchSeason scan by id, or as a row built from an event.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * A designer of the designers search, with the seasons it showed in, or a designer row built from
 * a schedule event. Designers sort by name.
 */
public class DesignerModel extends DocumentObject implements Comparable<DesignerModel> {

	private static final long serialVersionUID = 1L;

	private String mDesignerName = null;
	private long mEventId = 0;
	private EventModel mEvent = null;
	private boolean mImages = false;
	private boolean mVideo = false;
	private long mSeasonId = 0;

	public DesignerModel() {
		super("designer");
	}

	public String getDesignerName() { return mDesignerName; }
	public void setDesignerName(String name) { mDesignerName = name; }
	public void setEventId(long eventId) { mEventId = eventId; }
	public EventModel getEvent() { return mEvent; }
	public void setEvent(EventModel event) { mEvent = event; }
	public void setImages(boolean images) { mImages = images; }
	public void setVideo(boolean video) { mVideo = video; }
	public long getSeasonId() { return mSeasonId; }
	/**
	 * The Long is unboxed on assignment, so callers must pass a non-null id.
	 */
	public void setSeasonId(Long seasonId) { mSeasonId = seasonId; }

	public void addSearchSeason(SearchSeasonModel season) {
		addChild(season);
	}

	public boolean hasSearchSeason(long seasonId) {
		return getSearchSeason(seasonId) != null;
	}

	public SearchSeasonModel getSearchSeason(long seasonId) {
		// Each child is cast to SearchSeasonModel, so only seasons may be added; the first
		// matching child wins.
		for (DocumentObject child : getChildren()) {
			Long id = ((SearchSeasonModel) child).getSeasonId();
			// Unboxing before == compares ids by value; children without an id are skipped.
			if (id != null && id == seasonId)
				return (SearchSeasonModel) child;
		}
		return null;
	}

	@Override
	public int compareTo(DesignerModel other) {
		// A null name sorts as "", so unnamed designers come first; case is ignored.
		String name = mDesignerName == null ? "" : mDesignerName;
		return name.compareToIgnoreCase(other.mDesignerName == null ? "" : other.mDesignerName);
	}
}
