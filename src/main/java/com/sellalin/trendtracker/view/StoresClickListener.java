package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The Stores nav button of a map screen: returns view 3 to the router.
 */
class StoresClickListener implements View.OnClickListener {
    private final BaseMapView view;

    StoresClickListener(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.returnWithView(3);
    }
}
