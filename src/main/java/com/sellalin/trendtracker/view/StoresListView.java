package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sellalin.trendtracker.api.VenueListParser;
import com.sellalin.trendtracker.model.StoreModel;
import com.sellalin.trendtracker.model.StoresModel;
import com.sellalin.trendtracker.net.ApiClient;
import com.sellalin.trendtracker.net.LocationCallback;
import com.sellalin.trendtracker.net.LocationFinder;
import com.sellalin.trendtracker.net.ResponseListener;

import java.net.URLEncoder;
import java.util.List;

/**
 * Store list screen that loads venues page by page from the API and can re-centre the search on
 * the device's location or on the map centre.
 */
public class StoresListView extends BaseListActivity implements ResponseListener, LocationCallback
{
    private static int [] sortButtonIds = new int []
    {
        R.id.stores_list_sort_distance_button,
        R.id.stores_list_sort_az_button,
        R.id.stores_list_sort_hotspots_button
    };

    /**
     * -1 means no sort button has been picked yet.
     */
    private int selectedSort = -1;

    ProgressDialog progressDialog = null;

    StoresModel storeCollection;
    List stores = null;
    boolean autoLoad = true;
    int page = 1;
    /**
     * Sent as list_type in the request URL and URL-encoded, so any value here must be one the
     * server accepts.
     */
    String sortOrder = "distance";
    /**
     * Empty means no category filter. It is replaced by the VENUE_CATS extra from the filter
     * screen.
     */
    private String venueCategories = "";

    private LocationFinder locationFinder = null;

    // UI Handlers //////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Without an active session this view is not built

        if (!TrendTrackerView.started)
        {
            // Return straight after redirecting, because nothing below has been set up and the
            // layout is never inflated.
            openHome();
            return;
        }

        storeCollection = com.sellalin.trendtracker.model.TrendTrackerModel.getModel().getStoresModel();
        // The results object comes from TrendTrackerModel and lives beyond this activity, so it is cleared
        // to drop stores from an earlier visit.
        storeCollection.reset();

        requestNoTitle();

        // setContentView must come after requestNoTitle, because window features cannot be
        // requested once content is set.
        setContentView(R.layout.stores_list_view);

        setListAdapter(new StoreListAdapter(this));

        setupTabButtons(3);

        // Locate Me button fires off a request for location

        locationFinder = new LocationFinder(this, this);

        LinearLayout mapButton = (LinearLayout) findViewById(R.id.show_map_button);
        mapButton.setOnClickListener(new ShowMapClickListener(this));

        LinearLayout locateButton = (LinearLayout) findViewById(R.id.locateme_button);
        locateButton.setOnClickListener(new ListLocateMeClickListener(this));

        // Load stores asynchronously

        loadStores(false);
    }

    // Activity Lifecycle Handlers

    @Override
    public void onPause()
    {
        super.onPause();

        if (locationFinder != null && locationFinder.isTracking())
        {
            locationFinder.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (locationFinder != null)
        {
            locationFinder.stop();
        }
    }

    // Idiom for loading a View: request it and catch result in this callback

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 10 is the category filter screen. Only an OK result carries the VENUE_CATS
        // extra; data is read without a null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 10)
        {
            // User has changed category filters, refresh list

            venueCategories = data.getExtras().getString("VENUE_CATS");

            // A filter change starts again from page 1 with cleared results, so old pages are not
            // mixed with the new filter.
            page = 1;
            storeCollection.reset();
            loadStores(false);
        }

        // Code 30 is store details. The list reloads whatever the result code, since the details
        // screen may have changed a store.
        if (requestCode == 30)
        {
            // Returning from store details, reload

            page = 1;
            storeCollection.reset();
            loadStores(false);
        }

        // Code 11 is store search. The list is not reloaded; only the tab state is restored and
        // the map is flagged to refresh.
        if (requestCode == 11)
        {
            // Returning from store search

            highlightActiveTab(3);
            StoreFinderMapView.needsRefresh = true;
        }
    }

    // Trendtracker Features ////////////////////////////////////////////////////////

    // --- Request callbacks ---

    @Override
    public final void onRequestFailed(String failureMessage)
    {
        // progressDialog is created by loadStores through LoadingTask, or by requestLocation. If
        // neither has run, this dereference fails.
        progressDialog.dismiss();

        // This callback may arrive off the UI thread, so the failure UI is posted to it.
        runOnUiThread(new LoadFailedTask(this));
    }

    @Override
    public final void onRequestComplete(String responseMessage)
    {
        progressDialog.dismiss();

        runOnUiThread(new LoadCompleteTask(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.stores_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.menu_show_profile:
            {
                openUserProfile();
                break;
            }

            case R.id.menu_about:
            {
                openAbout();
                break;
            }

            case R.id.menu_settings:
            {
                openPreferences();
                break;
            }

            case R.id.menu_store_search:
            {
                openSearch();
                break;
            }

            case R.id.menu_store_filter:
            {
                startActivityForResult(new Intent(this, StoreFilterView.class), 10);
                break;
            }

            case R.id.menu_store_favourites:
            {
                openFavourites();
                break;
            }

            default:
            {
                handled = false;
                break;
            }
        }

        return handled;
    }

    // Captures the press of the hardware search button

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            openSearch();
        }

        // The search key still goes on to the base class, so default handling runs as well as
        // opening the search screen.
        return super.onKeyDown(keyCode, event);
    }

    public final void highlightActiveTab(int activeTabId)
    {
        // Tab 4 is not passed on to the base class

        if (activeTabId != 4)
        {
            highlightTab(activeTabId);
        }
    }

    /**
     *  Called when Store List item is pressed
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // A click position past the loaded stores is ignored. This can happen on an extra footer
        // row, or while the list is reloading.
        if (position < stores.size())
        {
            StoreModel store = (StoreModel) stores.get(position);

            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, StoreDetailsView.class);

            bundle.putLong("STORE_ID", store.getId());
            intent.putExtras(bundle);
            // Result code 30 makes onActivityResult reload the list when the user comes back.
            startActivityForResult(intent, 30);
        }
    }

    // Stores /////////////////////////////////////////////////////////

    private void loadStores(boolean isUserLocationSearch)
    {
        // The loading dialog is shown on the UI thread before the request goes out, so the
        // completion callbacks have a dialog to dismiss.
        runOnUiThread(new LoadingTask(this, isUserLocationSearch));

        StringBuilder buf = new StringBuilder();

        buf.append("venue/list");

        // Page

        buf.append("?page=" + page);

        // The location search uses the GPS fix stored by onLocationFound. Otherwise the centre
        // is the map centre kept in TrendTrackerModel.
        if (isUserLocationSearch)
        {
            // Center GPS coordinates

            buf.append("&latitude=" + com.sellalin.trendtracker.model.TrendTrackerModel.getModel().getLatitude());
            buf.append("&longitude=" + com.sellalin.trendtracker.model.TrendTrackerModel.getModel().getLongitude());
        }
        else
        {
            // Centre map coordinates

            buf.append("&latitude=" + com.sellalin.trendtracker.model.TrendTrackerModel.getModel().getMapLatitude());
            buf.append("&longitude=" + com.sellalin.trendtracker.model.TrendTrackerModel.getModel().getMapLongitude());
        }

        // Location

        buf.append("&location=");

        // Store name

        buf.append("&name=");

        // List type

        buf.append("&list_type=" + URLEncoder.encode(sortOrder));

        // Category filters

        buf.append("&venue_categories=" + URLEncoder.encode(venueCategories));

        String url = buf.toString();

        ApiClient.getInstance().sendRequest(this, this, url, new VenueListParser());
    }

    private void openSearch()
    {
        startActivityForResult(new Intent(this, StoreSearchView.class), 11);
        return;
    }

    // --- Location Finder callback ---

    @Override
    public final void onLocationFound(Location location, boolean temporary)
    {
        // A temporary fix stops the finder, so updates do not keep arriving after the list has
        // reloaded.
        if (temporary)
        {
            locationFinder.stop();
        }

        progressDialog.dismiss();

        // Set Latitude / Longitude in our session

        com.sellalin.trendtracker.model.TrendTrackerModel.getModel().setLatitude(Double.toString(location.getLatitude()));
        // Coordinates are stored as strings and later added to the request URL unchanged, for
        // example 51.5 becomes "&latitude=51.5".
        com.sellalin.trendtracker.model.TrendTrackerModel.getModel().setLongitude(Double.toString(location.getLongitude()));

        storeCollection.reset();
        loadStores(true);
    }

    protected final void requestLocation()
    {
        // An empty or null provider list means location services are turned off, so the user is
        // sent to settings instead.
        String providers = LocationFinder.getAllowedProviders(this);

        // Check if location providers are enabled

        if (providers != null && providers.length() > 0)
        {
            // Display Progress Dialog

            progressDialog = ProgressDialog.show(this, null, getResources().getText(R.string.loading));

            try
            {
                // IllegalArgumentException from start is caught so the dialog shown just above is
                // closed and not left on screen.
                locationFinder.start();
            }
            catch (IllegalArgumentException ex)
            {
                progressDialog.dismiss();
                Toast.makeText(this, "Failed to query location!", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // Alert User location services are disabled

            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setMessage(getResources().getText(R.string.location_services_disabled));
            alert.setButton(getResources().getText(R.string.location_settings), new LocationSettingsListener(this));

            alert.show();
        }
    }
}
