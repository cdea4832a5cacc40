/*
 * Stores true for PREF_ALLOW_LOCATION_UPDATES in the given preferences, then asks the map screen
 * to locate the reader.
 */
package com.sellalin.trendtracker.view;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * "Allow" in the location question: remembers the answer and locates the reader.
 */
class AllowLocationListener implements DialogInterface.OnClickListener {
    private final BaseMapView view;
    private final SharedPreferences prefs;

    AllowLocationListener(BaseMapView view, SharedPreferences prefs) {
        this.view = view;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit() writes the answer synchronously, so it is saved before requestLocation runs.
        prefs.edit().putBoolean("PREF_ALLOW_LOCATION_UPDATES", true).commit();
        view.requestLocation();
    }
}
