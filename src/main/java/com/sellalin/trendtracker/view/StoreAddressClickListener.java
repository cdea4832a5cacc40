package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * A tap on the store's address shows the store on the map.
 */
class StoreAddressClickListener implements View.OnClickListener {
	private final StoreDetailsView view;

	StoreAddressClickListener(StoreDetailsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		StoreDetailsView.showStoreLocation(view);
	}
}
