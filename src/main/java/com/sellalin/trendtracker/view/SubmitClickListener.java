/*
 * Sends the add-store form when its button is tapped.
 */
package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The add-store form's submit button.
 */
class SubmitClickListener implements View.OnClickListener {
    private final AddStoreView view;

    SubmitClickListener(AddStoreView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AddStoreView.submitStore(view);
    }
}
