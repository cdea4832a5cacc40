package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * One link of an article: a title and the URL it opens.
 */
public class LinkModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	private String mTitle = null;
	private String mUrl = null;

	public LinkModel() {
		super(TrendTrackerModel.LINK_MODEL);
	}

	public void setId(Long id) {
		if (id != null)
			setId(id.longValue());
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
