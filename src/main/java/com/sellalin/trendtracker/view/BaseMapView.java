/*
 * Base map activity with overridable hooks such as onTouchReleased and onOverlayTapped. onCreate
 * redirects to the home screen until the app has started; otherwise it sets up the MapView, a
 * BubbleOverlay, and a LocationFinder that calls back into this class. While the activity is
 * resumed, a background thread polls the map centre and zoom every three seconds and writes the
 * centre into the model. It posts MapMovedRunnable when the map has moved, unless suppressUpdates
 * is set. Location requests show a progress dialog, and a location fix moves the map and is stored
 * in the model. Network and location callbacks end in updateUi on the UI thread, and further
 * helpers handle tab navigation, returning a chosen view, dialogs and a 25-pixel square thumbnail
 * loader.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.net.LocationCallback;
import com.sellalin.trendtracker.net.LocationFinder;
import com.sellalin.trendtracker.net.ResponseListener;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class BaseMapView extends MapActivity implements ResponseListener, LocationCallback {
    MapView mapView = null;
    private BubbleOverlay locationOverlay = null;
    /**
     * Last seen zoom and centre, with the centre in micro-degrees. The -1 starting values make the
     * first poll count as a change.
     */
    int lastZoomLevel = -1;
    int lastLatitudeE6 = -1;
    int lastLongitudeE6 = -1;

    /**
     * When true, a press held over 200 ms calls onTouchReleased; a zoom change seen by the poller
     * sets it back to false.
     */
    boolean refreshOnTouch = false;
    private long touchDownTime = 0;

    /**
     * Acts as the poller's run token: detectLocationChanges loops only while this field still
     * holds its own thread. Setting it to null or to a new thread ends the old loop after that
     * loop's current sleep.
     */
    volatile Thread locationDetectorThread = null;


    protected LocationFinder locationTracker = null;
    /**
     * While true, map moves are not reported and the last seen values are not updated. In this
     * class only onLocationError and onLocationUnavailable clear it.
     */
    boolean suppressUpdates = false;
    private Drawable overlayDrawable = null;
    private ProgressDialog progressDialog = null;
    /**
     * 16 KB scratch buffer, created on first use and reused across loadThumbnail calls as the
     * decoder's temporary storage.
     */
    private byte[] decodeBuffer = null;
    private boolean exitOnBack = false;

    static void startSuppressingUpdates(BaseMapView view) {
        view.suppressUpdates = true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the app has started, the activity opens the home screen and skips its layout, so
        // mapView and locationTracker stay null.
        if (!TrendTrackerView.started) {
            openHome();
            return;
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map);

        mapView = (MapView) findViewById(R.id.map);
        mapView.setBuiltInZoomControls(true);

        locationTracker = new LocationFinder(this, this);

        overlayDrawable = getResources().getDrawable(R.drawable.empty);
        locationOverlay = new BubbleOverlay(overlayDrawable, this);
        locationOverlay.populateOverlay();
        mapView.getOverlays().add(locationOverlay);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dropping the token stops the poller when it next wakes, and tracking is stopped so no
        // location updates arrive while the activity is paused.
        locationDetectorThread = null;
        if (locationTracker != null && locationTracker.isTracking()) {
            locationTracker.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts a poller only when none is registered and the map exists, so a resume after the
        // redirect in onCreate starts none.
        if (locationDetectorThread == null && mapView != null) {
            locationDetectorThread = new Thread(new LocationChangeDetector(this));
            locationDetectorThread.setName("BaseMapView.ChangeLocationDetector");
            locationDetectorThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.stop();
        }
        locationDetectorThread = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5
                && resultCode == Activity.RESULT_CANCELED) {
            String locationProvidersAllowed =
                    android.provider.Settings.Secure.getString(getContentResolver(),
                            android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (locationProvidersAllowed != null) {
                String str = "Location Providers Allowed : " + locationProvidersAllowed;
            }
        }
    }


    protected boolean isRouteDisplayed() {
        // MapActivity requires this method; the map never shows a route.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean consumed = false;
        if (exitOnBack) {
            // Only the first Back event, with a repeat count of 0, is consumed when the exit
            // prompt is on; repeats and all other keys go to the superclass.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (msg.getRepeatCount() == 0)) {
                consumed = true;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage(getResources().getText(R.string.exit_application));
                alertBuilder.setPositiveButton(getResources().getText(R.string.exit_yes), new ExitConfirmListener(this));
                alertBuilder.setNegativeButton(getResources().getText(R.string.exit_no), new ExitCancelListener());
                alertBuilder.show();
            }
        }

        if (consumed) {
            return true;
        } else {
            return super.onKeyDown(keyCode, msg);
        }
    }

    @Override
    public void onLocationFound(Location location, boolean stopTrackingLocation) {
        // The caller decides whether this fix ends tracking; the progress dialog from
        // requestLocation is closed either way.
        if (stopTrackingLocation) {
            locationTracker.stop();
        }
        dismissProgress();

        TrendTrackerModel.getModel().setLatitude(Double.toString(location.getLatitude()));
        TrendTrackerModel.getModel().setLongitude(Double.toString(location.getLongitude()));

        // The getLatitude & getLongitude are in degrees, google maps uses micro-degrees
        int latitude = (int) (location.getLatitude() * 1E6);
        int longitude = (int) (location.getLongitude() * 1E6);
        // For example, 12.345678 degrees becomes 12345678; the int cast truncates toward zero.
        GeoPoint gp = new GeoPoint(latitude, longitude);
        MapController controller = mapView.getController();

        controller.animateTo(gp);
        controller.setZoom(17);
        mapView.setSatellite(false);
        mapView.invalidate();
    }

    @Override
    public void onRequestComplete(String urlPath) {
        // Both outcomes of a request only refresh the UI.
        updateUi();
    }

    @Override
    public void onRequestFailed(String message) {
        updateUi();
    }

    @Override
    public final void onLocationError(String message) {
        // A location failure ends update suppression, so the poller reports moves again.
        suppressUpdates = false;
        updateUi();
    }


    @Override
    public void onLocationUnavailable(String locationCode) {
        suppressUpdates = false;
        updateUi();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = ev.getEventTime();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            long touchUpTime = ev.getEventTime();
            // Only a press held longer than 200 ms counts. A down event at 1000 and an up event at
            // 1250 gives 1050 > 1000, while an up event at 1150 gives 950 and does nothing. The
            // event is passed on in every case.
            if (touchUpTime - 200 > touchDownTime) {
                if (refreshOnTouch) {
                    onTouchReleased();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Empty hook. The poller thread also calls it directly when the zoom changes, so an override
     * may run off the UI thread.
     */
    public void onTouchReleased() {
    }


    protected final void setRefreshOnTouch(boolean onOff) {
        refreshOnTouch = onOff;
    }


    protected final void openStoreSearch() {
        Intent intent = new Intent(BaseMapView.this, StoreSearchView.class);
        startActivity(intent);
    }

    /**
     * Adds onClicks to the top button list
     */
    protected final void setupNavigationButtons() {
        Button navButton = (Button) findViewById(R.id.stores);
        navButton.setOnClickListener(new StoresClickListener(this));
        navButton = (Button) findViewById(R.id.designers);
        navButton.setOnClickListener(new DesignersClickListener(this));
        navButton = (Button) findViewById(R.id.news);
        navButton.setOnClickListener(new NewsClickListener(this));
        navButton = (Button) findViewById(R.id.trends);
        navButton.setOnClickListener(new TrendsClickListener(this));

        // Highlights position 3 of tabButtonIds, which is the fourth button in that array.
        this.highlightTab(3);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.stores_menu, menu);
        return true;
    }

    public void returnWithView(int index) {
        Bundle bundle = new Bundle();
        Integer desiredView;
        highlightTab(index);
        // Maps the tab index to the DESIRED_VIEW code returned to the caller: 1 gives 5, 2 gives
        // 3, 3 gives 6, 4 gives 7, and any other index gives 4.
        switch (index) {
            case 1:
                desiredView = 5;
                break;
            case 2:
                desiredView = 3;
                break;
            case 3:
                desiredView = 6;
                break;
            case 4:
                desiredView = 7;
                break;
            default:
                desiredView = 4;
                break;

        }
        bundle.putInt("DESIRED_VIEW", desiredView);
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(Activity.RESULT_OK, result);
        // The result is set at once, while FinishRunnable runs 200 ms later through a Handler
        // bound to the calling thread's looper.
        Handler h = new Handler();
        h.postDelayed(new FinishRunnable(this), 200);
    }

    private void highlightTab(int index) {
        String str = "Selected: " + String.valueOf(index);
        // The index is compared with the zero-based array position, so exactly one button is
        // highlighted when the index is in range and none when it is not.
        for (int x = 0; x < BaseListActivity.tabButtonIds.length; x++) {
            Button b = (Button) findViewById(BaseListActivity.tabButtonIds[x]);
            if (index == x) {
                b.setBackgroundResource(R.drawable.button_background_highlighted);
            } else {
                b.setBackgroundResource(R.drawable.button_background);
            }
        }
    }


    protected final void updateUi() {
        // UpdateUiRunnable always runs on the UI thread, so the callbacks that use this may arrive
        // on worker threads.
        runOnUiThread(new UpdateUiRunnable(this));
    }

    protected boolean handleNoLocation() {
        updateUi();
        // Refreshes the UI and reports the missing location as handled.
        return true;
    }

    protected final void showLocationPermissionDialog() {
        AlertDialog ad = new AlertDialog.Builder(this)
                .create();
        ad.setMessage(getResources().getText(R.string.use_current_location));
        // The same preferences are handed to both the allow and the deny listener.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ad.setButton(getResources().getText(R.string.allow),
                new AllowLocationListener(this, prefs));
        ad.setButton2(getResources().getText(R.string.dont_allow), new DenyLocationListener(this, prefs));
        ad.show();
    }

    /**
     * Polls the map centre every three seconds while this thread is the current detector,
     * storing it and refreshing when the map has moved.
     */
    static void detectLocationChanges(BaseMapView view) {
        // Captures this thread's reference once; the loop exits as soon as onPause, onDestroy or a
        // later onResume replaces it.
        Thread thread = view.locationDetectorThread;
        while (thread == view.locationDetectorThread) {
            GeoPoint point = new GeoPoint(0, 0);
            if (view.mapView != null) {
                point = view.mapView.getMapCenter();
            }
            // The centre is stored as degree strings, so 12345678 micro-degrees becomes
            // "12.345678". A null mapView leaves the point at 0, 0.
            TrendTrackerModel.getModel().setMapLatitude(Double.toString(point.getLatitudeE6() / 1E06));
            TrendTrackerModel.getModel().setMapLongitude(Double.toString(point.getLongitudeE6() / 1E06));
            // A zoom change cancels refresh-on-touch and calls onTouchReleased at once on this
            // thread.
            if (view.lastZoomLevel != view.mapView.getZoomLevel()) {
                view.refreshOnTouch = false;
                view.onTouchReleased();
            }
            // A changed centre or zoom is recorded and MapMovedRunnable is posted to the UI
            // thread. While suppressUpdates is set the old values are kept, so a move made
            // meanwhile is reported on the first poll after suppression ends.
            if ((view.lastLongitudeE6 != point.getLongitudeE6() || view.lastLatitudeE6 != point.getLatitudeE6()
                    || view.lastZoomLevel != view.mapView.getZoomLevel())
                    && !view.suppressUpdates) {
                view.lastLongitudeE6 = point.getLongitudeE6();
                view.lastLatitudeE6 = point.getLatitudeE6();
                view.lastZoomLevel = view.mapView.getZoomLevel();
                view.runOnUiThread(new MapMovedRunnable(view));
            }
            try {
                // Interrupts are ignored, so only a change of the token ends the loop.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void requestLocation() {
        String locationProvidersAllowed = LocationFinder.getAllowedProviders(this);
        // With no allowed providers, a dialog offers the location settings instead of starting the
        // tracker.
        if ((locationProvidersAllowed == null) || (locationProvidersAllowed.length() <= 0)) {
            AlertDialog ad = new AlertDialog.Builder(this)
                    .create();
            ad.setMessage(getResources().getText(R.string.location_services_disabled));
            ad.setButton(getResources().getText(R.string.location_settings),
                    new LocationSettingsListener(this)
            );
            ad.show();
        } else {
            String str = "Location Providers: " + locationProvidersAllowed;

            // The dialog is indeterminate and cancelable, and cancelling goes to
            // CancelLocationListener. onLocationFound closes it through dismissProgress.
            progressDialog = ProgressDialog.show(this, null, getResources().getText(R.string.getting_location), true, true, new CancelLocationListener(this));
            try {
                locationTracker.start();
            } catch (IllegalArgumentException e) {
                dismissProgress();
                Toast.makeText(this, "Failed to query location!",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    protected final void moveToDefaultLocation() {
        MapController controller = mapView.getController();
        // Fixed point given in micro-degrees and shown at zoom 11.
        GeoPoint defaultPoint = new GeoPoint(51523700, -151700);
        controller.animateTo(defaultPoint);
        controller.setZoom(11);
        mapView.invalidate();
    }

    protected final void hideLocateMeControls() {
        LinearLayout locateMeLayout =
                (LinearLayout) findViewById(R.id.locateme_layout);
        locateMeLayout.setVisibility(View.GONE);
        LinearLayout showStoresListLayout =
                (LinearLayout) findViewById(R.id.show_stores_list_layout);
        showStoresListLayout.setVisibility(View.GONE);
    }


    protected final void hideTopBars() {
        RelativeLayout mainBars =
                (RelativeLayout) findViewById(R.id.map_top_bars_main_layout);
        mainBars.setVisibility(View.GONE);
    }

    /**
     * Dismiss the progress dialog if it is being displayed
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Nulling the field makes later calls do nothing.
        progressDialog = null;
    }

    public void onOverlayTapped(OverlayItem overlay) {
    }

    /**
     * Returns the base location overlay
     */
    public final BubbleOverlay getLocationOverlay() {
        return locationOverlay;
    }

    /**
     * Returns the map view
     */
    public final MapView getMapView() {
        return mapView;
    }

    /**
     * Decodes a drawable resource into a 25 by 25 bitmap cropped to a centred square; it returns
     * null if decoding fails.
     */
    protected final Bitmap loadThumbnail(int id) {

        if (decodeBuffer == null) {
            decodeBuffer = new byte[16 * 1024];
        }

        Bitmap nativeBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = decodeBuffer;
        // The first pass reads only the image bounds, so no pixels are allocated.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(getResources(), id, options);

        int pixels = 25;
        int width = options.outWidth;
        int height = options.outHeight;

        int inSampleSize = 1;

        int sampledHeight = height;
        int sampledWidth = width;
        // Doubles the sample size while both halved sides stay above 25. For example, 200×120
        // becomes 100×60, then 50×30, then 25×15, which gives an inSampleSize of 8.
        while ((sampledHeight > pixels) && (sampledWidth > pixels)) {
            inSampleSize <<= 1;

            sampledHeight = sampledHeight >> 1;
            sampledWidth = sampledWidth >> 1;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        options.outWidth = sampledWidth;
        options.outHeight = sampledHeight;

        nativeBitmap = BitmapFactory.decodeResource(getResources(), id, options);

        Bitmap scaledBitmap = null;
        if (nativeBitmap != null) {
            width = nativeBitmap.getWidth();
            height = nativeBitmap.getHeight();
            int startX;
            int startY;
            // Crops the longer side to a centred square. For a 25×15 decode, startX = (25−15)>>1 =
            // 5 and width becomes 15.
            if (width > height) {
                startX = (width - height) >> 1;
                startY = 0;
                width = height;
            } else {
                startY = (height - width) >> 1;
                startX = 0;
                height = width;
            }

            // Scales the square's side to 25, here 25/15 ≈ 1.67, and createBitmap applies that
            // scale with filtering.
            float scale = pixels / (float) height;

            Matrix transform = new Matrix();
            transform.postScale(scale, scale);

            scaledBitmap = Bitmap.createBitmap(nativeBitmap, startX, startY, width, height, transform, true);
        }
        return (scaledBitmap);
    }


    protected final void openHome() {
        Intent intent = new Intent(BaseMapView.this, TrendTrackerView.class);
        // With NEW_TASK and CLEAR_TOP, an existing TrendTrackerView in the task is brought forward
        // and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void enableExitPrompt() {
        // Turns on the Back-key exit confirmation handled in onKeyDown.
        exitOnBack = true;
    }
}
