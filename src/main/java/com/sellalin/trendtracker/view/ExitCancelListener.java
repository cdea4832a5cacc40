package com.sellalin.trendtracker.view;

import android.content.DialogInterface;

/**
 * "No" in the exit dialog: closes the dialog only.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
