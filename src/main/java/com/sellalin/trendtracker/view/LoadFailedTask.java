package com.sellalin.trendtracker.view;

import android.widget.Toast;

/**
 * Tells the reader the stores could not be loaded.
 */
class LoadFailedTask implements Runnable {
    private final StoresListView view;

    LoadFailedTask(StoresListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Toast.makeText(view, R.string.error_occurred, Toast.LENGTH_LONG).show();
    }
}
