/*
 * Keeps an ordered list of season models, added with addSeason and returned as the live list.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;

public class SeasonsModel extends DocumentObject {

	private static final long serialVersionUID = -2387806034759376874L;

	private ArrayList<SeasonModel> mSeasons = null;

	public SeasonsModel() {
		super("seasons_model");
		mSeasons = new ArrayList<SeasonModel>();
	}

	public void addSeason(final SeasonModel pSeasonModel) {
		mSeasons.add(pSeasonModel);
	}

	public ArrayList<SeasonModel> getSeasons() {
		return mSeasons;
	}

	@Override
	public void reset() {
		super.reset();

		// The old list is cleared before it is replaced, so lists obtained earlier from getSeasons
		// end up empty and do not see later additions.
		mSeasons.clear();
		mSeasons = null;
		mSeasons = new ArrayList<SeasonModel>();
	}

}
