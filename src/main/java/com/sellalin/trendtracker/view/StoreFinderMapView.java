/*
 * Map screen for finding stores around the area the map shows. onCreate wires the tabs, buttons
 * and search bar, then asks for the device location when it is unknown and the stored preference
 * allows it, or shows a permission dialog otherwise. handleNoLocation, also run after a filter
 * change, sends a "venue/map" request for the map centre, zoom, visible width and chosen
 * categories into the shared StoresModel; onRequestComplete snapshots its stores and bubbles and
 * posts the redraw. Tapping a marker shows one reused popup; Back or a touch release hides it. The
 * static flags let other screens ask for the search bar or a fresh search.
 */
package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.trendtracker.api.MapSearchRequest;
import com.sellalin.trendtracker.model.BubbleModel;
import com.sellalin.trendtracker.model.LocationModel;
import com.sellalin.trendtracker.model.StoreModel;
import com.sellalin.trendtracker.model.StoresModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.net.ApiClient;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Active search mode hides the normal controls until Back restores them, and the static flags are
 * each consumed once.
 */
public class StoreFinderMapView extends BaseMapView {
	// Tabs
	final static private int[] tabIds = {
			R.id.map_location_tab, R.id.map_store_tab
	};
	
	/**
	 * Read and cleared in onCreate, so a screen that sets it before starting this one gets the
	 * active search bar at once.
	 */
	public static boolean searchPending = false;
	
	/**
	 * Set by the stores list after a search, so that the map searches its area again when it is
	 * shown.
	 */
	static boolean needsRefresh = false;
	
	
	// Popup
	BubblePopupView popup;
	/**
	 * The app-wide StoresModel that MapSearchRequest fills; onRequestComplete reads it back.
	 */
	private StoresModel searchResults = null;
	/**
	 * Set from searchResults on each response; onOverlayTapped checks the tapped index against its
	 * size.
	 */
	List stores = null;
	List bubbles = null;
	
	// Components
	private String venueCategories = "";
	/**
	 * True from activateSearchBar until Back restores the normal controls.
	 */
	private Boolean activeSearchMode = false;
	
	LocationModel userLocation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!TrendTrackerView.started) {
			openHome();
		} else {
			// Prompt on exit
			enableExitPrompt();
			
			searchResults = TrendTrackerModel.getModel().getStoresModel();
			
			// Setup the resources
			setupNavigationButtons();
	        
			highlightTab(0);

	        // Setup the "Locate Me" button
	        LinearLayout locateBtn = (LinearLayout)findViewById(R.id.locateme_button);
	        locateBtn.setOnClickListener(new LocateMeClickListener(this));
	        // Setup the "Show Stores List" button
	        LinearLayout listBtn = (LinearLayout)findViewById(R.id.show_stores_list_button);
        	listBtn.setOnClickListener(new ShowStoresListClickListener(this));
        	
	        // Make the search bar editable 
	        EditText searchBar = (EditText)findViewById(R.id.map_loc_store_search_bar);
	        searchBar.setOnClickListener(new SearchBarClickListener(this)); 
	        // Setup the active search button
	        Button activeSearchBtn = (Button)findViewById(R.id.map_active_search_button);
	        activeSearchBtn.setOnClickListener(new ActiveSearchClickListener(this));
	        
	        // Tab listeners
	        TextView mapTabBtn = (TextView)findViewById(R.id.map_location_tab);
	        mapTabBtn.setOnClickListener(new LocationTabClickListener(this));
	        TextView listTabBtn = (TextView)findViewById(R.id.map_store_tab);
	        listTabBtn.setOnClickListener(new StoreTabClickListener(this));
	        
	        
	        // Check if location update is allowed
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        // The preference defaults to false, so without an explicit opt-in the user is asked
	        // first.
	        boolean locationUpdateAllowed = prefs.getBoolean("PREF_ALLOW_LOCATION_UPDATES", false);
	        if(!TrendTrackerModel.getModel().isLocationKnown()) {
		        if(locationUpdateAllowed) super.requestLocation();
		        else showLocationPermissionDialog();
	        }
			
			// Cleared straight away so a later onCreate does not reopen the search bar.
			if(searchPending) {
				activateSearchBar();
				searchPending = false;
			}
		}
	}
   
	@Override
	public void onResume() {
		// The reset happens before super.onResume, and the flag is cleared so only the first
		// resume after a list search forces a new search.
		if(needsRefresh) {
			// A changed zoom makes the change detector search again
			lastZoomLevel = -1;
			needsRefresh = false;
		}
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.stores_menu, menu);  
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_show_profile:		
				startActivity(new Intent(this, UserProfileView.class));
				return true;
			case R.id.menu_about:
				startActivity(new Intent(this, AboutView.class));
				return true;
			case R.id.menu_settings:
				startActivity(new Intent(this, TrendTrackerPreferencesTabView.class));
				return true;
			case R.id.menu_store_search:
				openStoreSearch();
				return true;
			case R.id.menu_store_filter:
				// Request code 10 is matched in onActivityResult to pick up the chosen categories.
				startActivityForResult(new Intent(this, StoreFilterView.class), 10);
				return true;
			case R.id.menu_store_favourites:
				startActivity(new Intent(this, FavouritesViewNew.class));
				return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware search key opens the search screen in any mode.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openStoreSearch();
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && activeSearchMode) {
			// Show the standard search bar
	        RelativeLayout searchBar = (RelativeLayout)findViewById(R.id.map_search_bar_layout);
	        // Undoes activateSearchBar step by step; Back is checked in the order search mode,
	        // then popup, then default, so a first Back leaves search mode and a second closes an
	        // open popup.
	        searchBar.setVisibility(View.VISIBLE);
	        
			// Show the location controls
			LinearLayout llLocateme = (LinearLayout)findViewById(R.id.locateme_layout);
	        llLocateme.setVisibility(View.VISIBLE);
	        
	        // Show the list button
	        LinearLayout listBtnLayout = (LinearLayout)findViewById(R.id.show_stores_list_layout);
	        listBtnLayout.setVisibility(View.VISIBLE);
	        
	        // Show the top bar
	        LinearLayout llBase = (LinearLayout)findViewById(R.id.base_header);
	        llBase.setVisibility(View.VISIBLE);
	        
	        // Hide the active search bar
	        RelativeLayout asb = (RelativeLayout)findViewById(R.id.map_active_search_bar_layout);
	        asb.setVisibility(View.GONE);
			
	        activeSearchMode = false;
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && popup != null && popup.getVisibility() == View.VISIBLE) {
			onTouchReleased();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	// The map view itself is never returned to
	@Override
	public final void returnWithView(int viewId) {
		// Id 3 is dropped and every other id goes to the base class.
		if(viewId != 3) {
			super.returnWithView(viewId);
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is used; the new categories trigger a search of the current map area
		// at once rather than waiting for the map to move.
		if(resultCode == RESULT_OK) {
			// Reload the stores
			if(requestCode == 10) {
				Bundle bundle = data.getExtras();
				venueCategories = bundle.getString("VENUE_CATS");
				handleNoLocation();
			}
		}
	}
	
	@Override
	public final void onOverlayTapped(OverlayItem overlayItem) {
		// The snippet holds the bubble index as decimal text, and parseInt throws on anything
		// else.
		Integer bubbleIndex =  Integer.parseInt(overlayItem.getSnippet());
		if(bubbleIndex <= this.stores.size()) {
			setRefreshOnTouch(true);

			GeoPoint point = overlayItem.getPoint();
			boolean customMarker = false;
            
            // if no custom marker has been set yet, create one
            if(this.popup == null) {
                // The popup is created and added to the map only once; later taps keep
                // customMarker true and just move it with new layout parameters, so the map never
                // holds more than one popup.
                this.popup = new BubblePopupView(this.getMapView().getContext());
                customMarker = false;
            } else {
                customMarker = true;
            }
            // hide marker until everything is set up
            this.popup.setVisibility(View.GONE);
			
            // Hide the popup if a bubble overlay is present
			List<Overlay> overlaysList = this.getMapView().getOverlays();
	        if (overlaysList.size() > 1) {
	        	for (Overlay currentOverlay : overlaysList) {
	        		if (currentOverlay instanceof BubbleOverlay) {
                        if (this.popup != null) {
                        	this.popup.setVisibility(View.GONE);
	        			}
	        		}
	        	}
	        }

            this.popup.setOverlayItem(overlayItem);
            this.popup.setOnClickListener(new BubbleClickListener(this, bubbleIndex));
	        
			/* Create a custom markerLocationOverlay */
            MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
            // MODE_MAP with BOTTOM_CENTER pins the popup's bottom centre to the geo point, so it
            // follows the marker when the map pans.
            params.mode = MapView.LayoutParams.MODE_MAP;
           
            this.popup.setVisibility(View.VISIBLE);
                  
            if(customMarker) {
                    this.popup.setLayoutParams(params);
            } else {
                    this.getMapView().addView(this.popup, params);
            }
	        // The map is centred on the tapped point after the popup is placed.
	        this.getMapView().getController().animateTo(point);
		}
	}
	
	@Override
	public final void onTouchReleased() {
		// Hiding is posted to the UI thread before refresh-on-touch is turned back off.
		this.runOnUiThread(new HidePopupRunnable(this));
		
		// Allow others to move map
		setRefreshOnTouch(false);
	}
	
	@Override
	protected final boolean handleNoLocation() {
    	// Returns false, sending nothing, while the map has no usable span.
    	boolean locationFound = true;
    	
    	// Get the map dimensions and coordinates 
        GeoPoint centerPoint = getMapView().getMapCenter();
        // E6 values become degrees; e.g. 51507400 gives 51.5074.
        float lat = (float)centerPoint.getLatitudeE6() / 1E6f;
        float lng = (float)centerPoint.getLongitudeE6() / 1E6f;
		
        // Only search once the map has a valid span
        if(getMapView().getLongitudeSpan() != 0 && getMapView().getLatitudeSpan() != 360000000) {
        	
        	// The base handling runs first, then the request is built from the current view.
        	super.handleNoLocation();
        	

        	// Calculate the distance
        	float screenDistance = getMapView().getLongitudeSpan() * 111.12f / 1E6f;
        	
            // screen_distance is the longitude span in degrees times 111.12, so a span of 20000 E6
            // (0.02 degrees) gives 2.2224. The zoom sent is one below the map's, e.g. 15 becomes
            // 14.
            String locationParams = 
                    "?latitude=" + java.net.URLEncoder.encode(Float.toString(lat)) + 
                    "&longitude=" + java.net.URLEncoder.encode(Float.toString(lng)) +
                    "&zoom=" + (getMapView().getZoomLevel() - 1) + 
                    "&screen_distance=" + screenDistance + 
                    "&venue_categories=" + java.net.URLEncoder.encode(venueCategories);
    		// The response is parsed into the shared searchResults, not into a new model.
    		ApiClient.getInstance().sendRequest(this, this, "venue/map" + locationParams, new MapSearchRequest(searchResults));
    	} else {
    		locationFound = false;
    	}
    	
    	return locationFound;
    }
    
	@Override
	public final void onRequestComplete(String urlPath) {
		// Reset the search flag
		searchResults.setListDirty(false);
		
		// Collect the stores and bubbles from the results
		this.stores = searchResults.getStores();
		// Bubbles are copied into a new list, so later changes to the model's collection do not
		// change this.bubbles.
		List<BubbleModel> bubbleList = new ArrayList<BubbleModel>();
		for(BubbleModel item : searchResults.getBubbles()) {
			bubbleList.add(item);
		}
		this.bubbles = bubbleList;
		
		String msg = "handleDocumentParsed() stores: " + this.stores.size();
		msg = "handleDocumentParsed() bubbles: " + this.bubbles.size();
		
		// The redraw is posted to the UI thread before the base class handles completion.
		this.runOnUiThread(new DocumentParsedRunnable(this));
		super.onRequestComplete(urlPath);
	}

	/**
	 * Index 0 is the location tab and 1 the store tab, the order of tabIds; any other index leaves
	 * both plain.
	 */
	void highlightTab(int tabIndex) {
		TextView tv = null;	
		for(int i = 0; i < tabIds.length; i++) {
			tv = (TextView)findViewById(tabIds[i]);
			if(tabIndex == i) tv.setBackgroundResource(R.drawable.btn_flip_small);
			else tv.setBackgroundResource(R.drawable.btn_small);
		}
	}
	
    // Search for stores by string
	final void activateSearchBar() {	
		// Set first so Back knows to undo the steps below.
		activeSearchMode = true;
		
		// Hide the standard search bar
        RelativeLayout searchBar = (RelativeLayout)findViewById(R.id.map_search_bar_layout);
        searchBar.setVisibility(View.GONE);
        
		// Hide the location controls
		hideLocateMeControls();
        
        // Hide the top bar
        LinearLayout llBase = (LinearLayout)findViewById(R.id.base_header);
        llBase.setVisibility(View.GONE);
        
		// Show the search bar
		RelativeLayout as = (RelativeLayout)findViewById(R.id.map_active_search_bar_layout);
		as.setVisibility(View.VISIBLE);
		as.setFocusable(true);
		// Focus moves to the active bar, and the location tab is highlighted again.
		as.requestFocus();
        
        highlightTab(0);
	}
	
	// Open the details of the given store
	static void openStoreDetails(StoreFinderMapView view, StoreModel store) {
		Bundle extras = new Bundle();
		Intent intent = new Intent(view, StoreDetailsView.class);
		// Only the id is passed; StoreDetailsView fetches the full details itself.
		extras.putLong("STORE_ID", store.getId());
		intent.putExtras(extras);
		view.startActivity(intent);
	}
}
