package com.sellalin.trendtracker.view;

import android.view.View;

import com.sellalin.trendtracker.model.StoreModel;

/**
 * A tap on a bubble's popup opens the details of its store.
 */
class BubbleClickListener implements View.OnClickListener {
	private final StoreFinderMapView view;
	private final Integer index;

	BubbleClickListener(StoreFinderMapView view, Integer index) {
		this.view = view;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		StoreFinderMapView.openStoreDetails(view, (StoreModel)view.stores.get(index));
	}
}
