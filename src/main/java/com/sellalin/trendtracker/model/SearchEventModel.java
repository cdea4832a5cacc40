/*
 * Describes the event found for a designer in one search season: the event id, whether it has
 * images or video, and an icon base name with a file extension used to build sized icon paths.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class SearchEventModel extends DocumentObject {

	private static final long serialVersionUID = -5746313090811477245L;

	private Long eventId;
	private boolean hasImages;
	private boolean hasVideo;
	private String icon;
	private String extension;

	public SearchEventModel() {
		super("SearchEventModel");
	}

	public Long getEventId() {
		return eventId;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * Builds the icon path from the icon, the given size suffix and the
	 * extension, adding a "." between suffix and extension when neither
	 * provides one.
	 */
	public String getFormattedIconPath(final String size) {

		String iconPath = icon;
		iconPath += size;

		// For example, icon look, size _small and extension jpg give look_small.jpg, while
		// extension .jpg or size _small. give the same path without an added dot.
		if (extension != null && (extension.startsWith(".")
				|| size.endsWith("."))) {
			iconPath += extension;
		} else {
			iconPath += ".";
			iconPath += extension;
		}

		return iconPath;
	}

	public boolean getHasImages() {
		return hasImages;
	}

	public boolean getHasVideo() {
		return hasVideo;
	}

	public String getIcon() {
		return icon;
	}

	public void setEventId(final Long eventId) {
		this.eventId = eventId;
	}

	public void setExtension(final String extension) {
		this.extension = extension;
	}

	public void setHasImages(final boolean hasImages) {
		this.hasImages = hasImages;
	}

	public void setHasVideo(final boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public void setIcon(final String icon) {
		this.icon = icon;
	}

}
