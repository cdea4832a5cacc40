package com.sellalin.trendtracker.view;

import android.view.View;

/**
 * The Designers nav button of a map screen: returns view 2 to the router.
 */
class DesignersClickListener implements View.OnClickListener {
    private final BaseMapView view;

    DesignersClickListener(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.returnWithView(2);
    }
}
