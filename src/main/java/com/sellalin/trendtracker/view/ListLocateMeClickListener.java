package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The list's "Locate me" button: finds the reader and lists the stores around.
 */
class ListLocateMeClickListener implements View.OnClickListener {
    private final StoresListView view;

    ListLocateMeClickListener(StoresListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.requestLocation();
    }
}
