package com.sellalin.trendtracker.view;

import android.view.View;
import android.content.Intent;

/**
 * The map's stores-list button: opens the list of the stores around.
 */
class ShowStoresListClickListener implements View.OnClickListener {
	private final StoreFinderMapView view;

	ShowStoresListClickListener(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.startActivity(new Intent(view, StoresListView.class));
	}
}
