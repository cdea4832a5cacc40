package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The Location tab of the active search bar.
 */
class LocationTabClickListener implements View.OnClickListener {
	private final StoreFinderMapView view;

	LocationTabClickListener(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.highlightTab(0);
	}
}
