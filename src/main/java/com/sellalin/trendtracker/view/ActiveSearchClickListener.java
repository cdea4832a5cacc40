package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The search button of the active search bar: opens the store search.
 */
class ActiveSearchClickListener implements View.OnClickListener {
	private final StoreFinderMapView view;

	ActiveSearchClickListener(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.openStoreSearch();
	}
}
