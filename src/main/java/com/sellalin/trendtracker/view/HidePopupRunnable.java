/*
 * Hides the map screen's bubble popup by setting it to GONE, so it takes no layout space, and does
 * nothing while no popup exists.
 */
package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * Hides the map's bubble popup.
 */
class HidePopupRunnable implements Runnable {
	private final StoreFinderMapView view;

	HidePopupRunnable(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if(view.popup != null) {
			view.popup.setVisibility(View.GONE);
		}
	}
}
