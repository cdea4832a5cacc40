package com.sellalin.trendtracker.api;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.BubbleModel;
import com.sellalin.trendtracker.model.StoresModel;

/**
 * Reads a venue/map answer into the given results: the stores in the area, and the bubbles the map
 * draws for them, <bubbles><bubble latitude="" longitude="" count="" index=""/>...</bubbles>, where
 * index points into the stores.
 */
public class MapSearchRequest extends XmlElementParser {

	public MapSearchRequest(final StoresModel results) {
		super("data");
		addChild(new VenuesParser(results));
		XmlElementParser bubbles = new XmlElementParser("bubbles");
		bubbles.addChild(new XmlElementParser("bubble") {
			@Override
			public void onStartElement() {
				BubbleModel bubble = new BubbleModel();
				bubble.setLatitude(getStringAttribute("latitude"));
				bubble.setLongitude(getStringAttribute("longitude"));
				bubble.setCount(getIntAttribute("count"));
				bubble.setIndex(getIntAttribute("index"));
				results.addBubble(bubble);
			}
		});
		addChild(bubbles);
	}
}
