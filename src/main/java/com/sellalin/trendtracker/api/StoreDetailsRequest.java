package com.sellalin.trendtracker.api;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.StoreModel;

/**
 * Reads a venue/details answer, <data><venue .../></data>, into the given store.
 */
public class StoreDetailsRequest extends XmlElementParser {

	public StoreDetailsRequest(StoreModel store) {
		super("data");
		addChild(new VenuesParser.VenueParser(null, store));
	}
}
