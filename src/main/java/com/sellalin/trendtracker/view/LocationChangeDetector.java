package com.sellalin.trendtracker.view;

/**
 * Body of the map screen's change detector thread.
 */
class LocationChangeDetector implements Runnable {
    private final BaseMapView view;

    LocationChangeDetector(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        BaseMapView.detectLocationChanges(view);
    }
}
