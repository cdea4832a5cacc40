package com.sellalin.trendtracker.view;

import android.widget.Toast;

/**
 * Shows the server's answer to a store submission; the form closes once the store is taken.
 */
class SubmitResultRunnable implements Runnable {
    private final AddStoreView view;
    private final boolean success;
    private final String message;

    SubmitResultRunnable(AddStoreView view, int code, boolean success, String message) {
        this.view = view;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        String text = message != null ? message : view.getString(R.string.error_submitting_store);
        Toast.makeText(view, text, Toast.LENGTH_LONG).show();
        if (success) {
            view.finish();
        }
    }
}
