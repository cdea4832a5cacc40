/*
 * Searches the API for stores by location text or by name and lists the results. onCreate builds
 * the two tabs, selects the store tab, wires the search button and at once runs performSearch with
 * whatever the search bar holds. performSearch posts a loading runnable and sends a "venue/list"
 * request with the page, the model's coordinates and tab-specific parameters, parsed by
 * VenueListParser. When it completes, the progress dialog is dismissed and the list is redrawn on
 * the UI thread. Tapping a row opens StoreDetailsView for that store's id.
 */
package com.sellalin.trendtracker.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalin.trendtracker.api.VenueListParser;
import com.sellalin.trendtracker.model.StoreModel;
import com.sellalin.trendtracker.model.StoresModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.net.ApiClient;
import com.sellalin.trendtracker.net.ResponseListener;

import java.util.List;

public class StoreSearchView extends BaseListActivity implements ResponseListener {
	// Tabs
	final static private int[] tabIds = {
			R.id.store_search_location_tab, R.id.store_search_store_tab
	};
	
	// Components
	List results = null;
	/**
	 * Both response callbacks dismiss it, so it must be set before a response arrives; no method
	 * here assigns it.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Assigned after the first search is sent; resetSearch needs it, so it must not run before
	 * onCreate finishes.
	 */
	StoresModel storeRepository = null;
    boolean isLoading = false;
    
    // Tab
    int currentTab = 0;
    
    // Pagination
    int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!TrendTrackerView.started) {
			openHome();
		} else {
			TrendTrackerView.tracker.trackPageView("StoreSearchView");
						
			// Ensure we loading the correct view
	        setContentView(R.layout.store_search);

			// Setup the navigation buttons
			setupTabButtons(3);
	        // The adapter is set before selectTab and performSearch, which update the views around
	        // it.
	        setListAdapter(new StoreSearchAdapter(this));
	        
	        // Tab listeners
	        TextView locationBtn = (TextView)findViewById(R.id.store_search_location_tab);
	        locationBtn.setOnClickListener(new SearchLocationTabListener(this));
	        TextView storeBtn = (TextView)findViewById(R.id.store_search_store_tab);
	        storeBtn.setOnClickListener(new SearchStoreTabListener(this));
	        
	        // Default to Stores tab
	        selectTab(1);
	        
	        // Search button
	        Button searchBtn = (Button)findViewById(R.id.store_search_button);
	        searchBtn.setOnClickListener(new SearchButtonListener(this));
	        
	      	// Run the search
	      	EditText searchBar = (EditText)findViewById(R.id.store_search_bar);
	      	String searchTerm = searchBar.getText().toString();
	      	// The first search runs with the bar's current text, usually empty, on the store tab.
	      	performSearch(searchTerm);
	        
			storeRepository = TrendTrackerModel.getModel().getStoresModel();
		}
	}
	
	@Override
	public final void onRequestComplete(String venueIdCsv) {
		progressDialog.dismiss();
		refreshList();
    }
	
	@Override
	public final void onRequestFailed(String error) {
		progressDialog.dismiss();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions at or past the end of results are ignored.
		if(position < results.size()) {
			StoreModel store = (StoreModel)results.get(position);
			Bundle extras = new Bundle();
			Intent intent = new Intent(this, StoreDetailsView.class);		
			extras.putLong("STORE_ID", store.getId());
			intent.putExtras(extras);
			startActivity(intent);
		}
	}
	
	void performSearch(String searchText) {
		runOnUiThread(new SearchLoadingRunnable(this));		
		
		// E.g. page 1, store tab, "shoe shop" and model coordinates 51.5 and -0.12 give
		// "venue/list?page=1&latitude=51.5&longitude=-0.12&location=&name=shoe+shop&list_type=".
		String venueSearchPath = "venue/list" + "?page=" + currentPage;
		venueSearchPath += "&latitude=" + TrendTrackerModel.getModel().getLatitude();
		venueSearchPath += "&longitude=" + TrendTrackerModel.getModel().getLongitude();
		// Tab 0 searches by location text and sorts by distance. Tab 1 searches by name with no
		// list type. The text is URL-encoded.
		if(currentTab == 0) {
			venueSearchPath += "&location=" + java.net.URLEncoder.encode(searchText);
			venueSearchPath += "&name=";
			venueSearchPath += "&list_type=" + "distance";
		} else {
			venueSearchPath += "&location=";
			venueSearchPath += "&name=" + java.net.URLEncoder.encode(searchText);
			venueSearchPath += "&list_type=";
		}
		ApiClient.getInstance().sendRequest(this, this, venueSearchPath, new VenueListParser());
	}
	
	final void refreshList() {
    	runOnUiThread(new RefreshListRunnable(this));
    }
	
	void selectTab(int tabIndex) {
		// Stored so the next performSearch picks the matching parameters; changing tab does not
		// search again by itself.
		currentTab = tabIndex;
		
		TextView tv = null;	
		for(int i = 0; i < tabIds.length; i++) {
			tv = (TextView)findViewById(tabIds[i]);
			if(tabIndex == i) tv.setBackgroundResource(R.drawable.btn_flip_small);
			else tv.setBackgroundResource(R.drawable.btn_small);
		}
		
		// Update the hint
		EditText searchBar = (EditText)findViewById(R.id.store_search_bar);	
		switch(tabIndex) {
			case 0: 
				searchBar.setHint(getResources().getString(R.string.store_search_location_hint));
				break;
			case 1:
				searchBar.setHint(getResources().getString(R.string.store_search_store_hint));
				break;
		}
	}
	
	// Start again from the first page
	static void resetSearch(StoreSearchView view) {
		// The page goes back to 1 and the shared store model is cleared before the list is
		// redrawn, so old rows are gone.
		view.currentPage = 1;
		view.storeRepository.reset();
		view.refreshList();
	}
}
