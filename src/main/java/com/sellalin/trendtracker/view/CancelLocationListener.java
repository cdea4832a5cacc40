/*
 * Stops the map screen's location tracker whenever the dialog this listener is attached to is
 * cancelled, for example with the back key.
 */
package com.sellalin.trendtracker.view;

import android.content.DialogInterface;

/**
 * Cancelling the locating dialog stops locating.
 */
class CancelLocationListener implements DialogInterface.OnCancelListener {
    private final BaseMapView view;

    CancelLocationListener(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        view.locationTracker.stop();
    }
}
