package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The Store tab of the active search bar.
 */
class StoreTabClickListener implements View.OnClickListener {
	private final StoreFinderMapView view;

	StoreTabClickListener(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.highlightTab(1);
	}
}
