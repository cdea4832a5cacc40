/*
 * Shows a loading progress dialog over the store details screen and keeps it in the view's
 * progressDialog field, from which it can be dismissed later.
 */
package com.sellalin.trendtracker.view;

import android.app.ProgressDialog;

/**
 * Shows the store details' loading dialog.
 */
class StoreDetailsLoadingRunnable implements Runnable {
	private final StoreDetailsView view;

	StoreDetailsLoadingRunnable(StoreDetailsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.progressDialog = ProgressDialog.show(view, null, view.getResources().getText(R.string.loading));
	}
}
