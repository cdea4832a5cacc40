package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The map's "Locate me" button: finds the reader and centres the map there.
 */
class LocateMeClickListener implements View.OnClickListener {
	private final StoreFinderMapView view;

	LocateMeClickListener(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.requestLocation();
	}
}
