package com.sellalin.trendtracker.view;

/**
 * Runs a map screen's search for the area now shown.
 */
class MapMovedRunnable implements Runnable {
    private final BaseMapView view;

    MapMovedRunnable(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.handleNoLocation();
    }
}
