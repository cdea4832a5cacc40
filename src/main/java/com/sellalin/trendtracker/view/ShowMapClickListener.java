package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The list's "Show map" button: goes back to the store map the list was opened from.
 */
class ShowMapClickListener implements View.OnClickListener {
    private final StoresListView view;

    ShowMapClickListener(StoresListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.finish();
    }
}
