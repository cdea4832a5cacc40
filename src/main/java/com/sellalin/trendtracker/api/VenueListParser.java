package com.sellalin.trendtracker.api;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.TrendTrackerModel;

/**
 * Reads a venue/list answer, <data><venues ...><venue .../>...</venues></data>, into the shared
 * store results.
 */
public class VenueListParser extends XmlElementParser {

	public VenueListParser() {
		super("data");
		addChild(new VenuesParser(TrendTrackerModel.getModel().getStoresModel()));
	}
}
