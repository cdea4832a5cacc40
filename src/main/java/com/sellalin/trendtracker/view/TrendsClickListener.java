package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The Trends nav button of a map screen: returns view 1 to the router.
 */
class TrendsClickListener implements View.OnClickListener {
    private final BaseMapView view;

    TrendsClickListener(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.returnWithView(1);
    }
}
