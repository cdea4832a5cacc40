/*
 * Shows a loading progress dialog over the stores list and keeps it in the view's progressDialog
 * field, from which it can be dismissed later.
 */
package com.sellalin.trendtracker.view;

import android.app.ProgressDialog;

/**
 * Shows the list's loading dialog.
 */
class LoadingTask implements Runnable {
    private final StoresListView view;

    LoadingTask(StoresListView view, boolean isUserLocationSearch) {
        this.view = view;
    }

    @Override
    public void run() {
        view.progressDialog = ProgressDialog.show(view, null, view.getResources().getText(R.string.loading));
    }
}
