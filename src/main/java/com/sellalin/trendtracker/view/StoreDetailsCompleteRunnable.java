/*
 * A Runnable that hands the store details screen to StoreDetailsView.showStoreDetails, so the
 * details can be shown from a posted task.
 */
package com.sellalin.trendtracker.view;

/**
 * Shows the store details just loaded.
 */
class StoreDetailsCompleteRunnable implements Runnable {
	private final StoreDetailsView view;

	StoreDetailsCompleteRunnable(StoreDetailsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		StoreDetailsView.showStoreDetails(view);
	}
}
