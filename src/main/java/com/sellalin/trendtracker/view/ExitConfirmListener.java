/*
 * Finishes the activity it was given when the exit dialog's confirming button is tapped, whichever
 * button index is reported.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Yes" in the exit dialog: closes the screen.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ExitConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
