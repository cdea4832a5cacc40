/*
 * Shows a loading progress dialog over the store search and keeps it in the view's progressDialog
 * field for later dismissal.
 */
package com.sellalin.trendtracker.view;

import android.app.ProgressDialog;

/**
 * Shows the store search's loading dialog.
 */
class SearchLoadingRunnable implements Runnable {
	private final StoreSearchView view;

	SearchLoadingRunnable(StoreSearchView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.progressDialog = ProgressDialog.show(view, null, view.getResources().getText(R.string.loading));
	}
}
