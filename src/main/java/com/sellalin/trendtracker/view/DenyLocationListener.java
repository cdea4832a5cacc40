package com.sellalin.trendtracker.view;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * "Don't allow" in the location question: remembers the answer and shows the default area.
 */
class DenyLocationListener implements DialogInterface.OnClickListener {
    private final BaseMapView view;
    private final SharedPreferences prefs;

    DenyLocationListener(BaseMapView view, SharedPreferences prefs) {
        this.view = view;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("PREF_ALLOW_LOCATION_UPDATES", false).commit();
        view.moveToDefaultLocation();
    }
}
