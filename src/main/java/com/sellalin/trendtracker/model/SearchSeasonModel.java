/*
 * Links a season id to the search event found for it; SearchModel.getDesignersBySeason reads that
 * event and skips seasons that have none.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

public class SearchSeasonModel extends DocumentObject {

	private static final long serialVersionUID = -9078953492829505382L;

	private SearchEventModel searchEvent;
	private Long seasonId;

	public SearchSeasonModel() {
		super("SearchSeasonModel");
	}

	public SearchEventModel getSearchEvent() {
		return searchEvent;
	}

	public Long getSeasonId() {
		return seasonId;
	}

	public void setSearchEvent(final SearchEventModel pSearchEvent) {
		searchEvent = pSearchEvent;
	}

	public void setSeasonId(final Long pSeasonId) {
		seasonId = pSeasonId;
	}
}
