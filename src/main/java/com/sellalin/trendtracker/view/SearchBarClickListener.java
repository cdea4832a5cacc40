package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * A tap on the map's search bar opens the active search bar.
 */
class SearchBarClickListener implements View.OnClickListener {
	private final StoreFinderMapView view;

	SearchBarClickListener(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.activateSearchBar();
	}
}
