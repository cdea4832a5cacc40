package com.sellalin.trendtracker.view;

/**
 * Ends the locating or loading a map screen shows and redraws the map.
 */
class UpdateUiRunnable implements Runnable {
    private final BaseMapView view;

    UpdateUiRunnable(BaseMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.dismissProgress();
        view.getMapView().invalidate();
    }
}
