/*
 * Opens the system location source settings from the location-off dialog, using request code 5 so
 * the activity's onActivityResult can tell this return apart from other requests.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Settings" in the location-off dialog: opens the location settings (request 5).
 */
class LocationSettingsListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    LocationSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 5);
    }
}
