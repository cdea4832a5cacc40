package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.view.View;

/**
 * The add-store form's location button: lets the reader pick their current address on the map
 * (request 11).
 */
class CurrentLocationClickListener implements View.OnClickListener {
    private final AddStoreView view;

    CurrentLocationClickListener(AddStoreView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.startActivityForResult(new Intent(view, LocationView.class), 11);
    }
}
