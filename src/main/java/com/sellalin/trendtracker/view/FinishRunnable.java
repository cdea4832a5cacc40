/*
 * A Runnable that finishes the activity it was given, so closing the screen can be posted to run
 * later.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;

/**
 * Closes the given screen.
 */
class FinishRunnable implements Runnable {
    private final Activity activity;

    FinishRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
