package com.sellalin.trendtracker.view;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.sellalin.trendtracker.model.BubbleModel;
import com.sellalin.trendtracker.model.StoreModel;

/**
 * Draws the bubbles of the last map search: one marker each, with the icon and name of the first
 * store it stands for, and that store's index as the snippet.
 */
class DocumentParsedRunnable implements Runnable {
	private final StoreFinderMapView view;

	DocumentParsedRunnable(StoreFinderMapView view) {
		this.view = view;
	}

	@Override
	public void run() {
		BubbleOverlay overlay = view.getLocationOverlay();
		overlay.clearItems();
		for(Object item : view.bubbles) {
			BubbleModel bubble = (BubbleModel)item;
			StoreModel store = (StoreModel)view.stores.get(bubble.getIndex().intValue());
			Double lat = Double.valueOf(bubble.getLatitude()) * 1e6;
			Double lng = Double.valueOf(bubble.getLongitude()) * 1e6;
			OverlayItem overlayItem = new OverlayItem(new GeoPoint(lat.intValue(), lng.intValue()), store.getStoreName(), String.valueOf(bubble.getIndex()));
			overlayItem.setMarker(view.getResources().getDrawable(store.getStoreCategoryIconResource()));
			overlay.addItem(overlayItem);
		}
		view.getMapView().invalidate();
	}
}
