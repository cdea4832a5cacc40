package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The News nav button of a map screen: returns view 0 to the router.
 */
class NewsClickListener implements View.OnClickListener {
    private final BaseMapView view;

    NewsClickListener(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.returnWithView(0);
    }
}
