/*
 * Loads one store's details by id and fills the details screen with them. onCreate reads the
 * STORE_ID extra and calls loadStoreDetails, which posts a loading runnable, replaces store with
 * an empty StoreModel and sends a "venue/details" request whose StoreDetailsRequest fills that
 * model. When the request completes, the progress dialog is dismissed and a runnable is posted to
 * the UI thread, while showStoreDetails copies the model into the views and sets up the check-in
 * button. showStoreLocation hands the same model, serialised, to LocationView, and any result for
 * request code 10 reloads everything.
 */
package com.sellalin.trendtracker.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.trendtracker.api.StoreDetailsRequest;
import com.sellalin.trendtracker.model.StoreModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.net.ApiClient;
import com.sellalin.trendtracker.net.ResponseListener;

import java.io.ByteArrayOutputStream;

public class StoreDetailsView extends BaseView implements ResponseListener {
	
	// Components
	StoreModel store = null;
	/**
	 * Id read from the STORE_ID extra and sent as venue_id; it stays null until onCreate reads it.
	 */
	Long storeId = null;
	/**
	 * Both response callbacks dismiss this dialog, and no method here assigns it, so it must be
	 * set elsewhere before a response arrives.
	 */
	ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!TrendTrackerView.started) {
			openTrendTracker();
		} else {
			TrendTrackerView.tracker.trackPageView("StoreDetailsView");
		
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
	        setContentView(R.layout.store_details_view);
			
			Bundle extras = getIntent().getExtras();
			try {
				// getLong gives 0 when the key is absent; a null extras bundle throws instead, and
				// the activity is asked to finish.
				storeId = extras.getLong("STORE_ID");
			} catch (Exception ex) {
				finish();
			}
	        
			loadStoreDetails();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_add_to_favourites:
				return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 10 reloads the details, whatever the result code, so the
		// store is fetched again from the API.
		if(requestCode == 10) {
			loadStoreDetails();
		} 
	}

	@Override
	public final void onRequestFailed(String message) {	
		progressDialog.dismiss();
	}

	@Override
	public final void onRequestComplete(String message) {
		// The dialog is dismissed before the branch so it closes on both paths; the views are only
		// touched from the posted runnable on the UI thread.
		progressDialog.dismiss();
		if(store == null) {
			finish();
		} else {
			this.runOnUiThread(new StoreDetailsCompleteRunnable(this));
		}
	}
	
	final void loadStoreDetails() {
		runOnUiThread(new StoreDetailsLoadingRunnable(this));
		String urlPath = "venue/details";
		urlPath += "?venue_id=" + storeId;
		// A fresh model is created for every request and handed to StoreDetailsRequest to fill, so
		// a reload never mixes old and new fields.
		store = new StoreModel();
		ApiClient.getInstance().sendRequest(this, this, urlPath, new StoreDetailsRequest(store));
	}
	
	// Fill the views with the loaded store details
	static void showStoreDetails(StoreDetailsView view) {
		TextView nameTv = (TextView)view.findViewById(R.id.store_name);
		nameTv.setText(view.store.getStoreName());
		TextView typeTv = (TextView)view.findViewById(R.id.store_type);
		typeTv.setText(view.store.getStoreCategoryName());
		
		// Phone number
		LinearLayout phoneLayout = (LinearLayout)view.findViewById(R.id.venue_phone_layout);
		// Both a null and an empty phone number hide the row, so no click listener is set for it.
		if(view.store.getPhoneNumber() != null && view.store.getPhoneNumber().length() > 0) {
			phoneLayout.setVisibility(View.VISIBLE);
			TextView phoneTv = (TextView)view.findViewById(R.id.store_phone_number);
			phoneTv.setText(view.getResources().getString(R.string.store_phone) + " " + view.store.getPhoneNumber());
			phoneLayout.setOnClickListener(new StorePhoneClickListener(view));
		} else {
			phoneLayout.setVisibility(View.GONE);
		}
		
		// Address
		LinearLayout addressLayout = (LinearLayout)view.findViewById(R.id.store_address_layout);
		addressLayout.setOnClickListener(new StoreAddressClickListener(view));
		TextView addressTv = (TextView)view.findViewById(R.id.store_address);
		// Parts are joined with ", " only when text already exists and the next part is non-empty;
		// e.g. address1 "1 High St", region null, town "Leeds", postcode "" gives "1 High St,
		// Leeds".
		String address = "";
		if(view.store.getAddress1() != null) {
			address = view.store.getAddress1();
		}
		if(address.length() > 0 && view.store.getRegion() != null && view.store.getRegion().length() > 0) {
			address += ", ";
		}
		if(view.store.getRegion() != null) {
			address += view.store.getRegion();
		}
		if(address.length() > 0 && view.store.getTown() != null && view.store.getTown().length() > 0) {
			address += ", ";
		}
		if(view.store.getTown() != null) {
			address += view.store.getTown();
		}
		if(address.length() > 0 && view.store.getPostcode() != null && view.store.getPostcode().length() > 0) {
			address += ", ";
		}
		if(view.store.getPostcode() != null) {
			address += view.store.getPostcode();
		}
		addressTv.setText(address);
		
		// Opening hours
		TextView hoursTv = (TextView)view.findViewById(R.id.store_opening_hours);
		if(view.store.getTradeHours() != null && view.store.getTradeHours().length() > 0) {
			hoursTv.setVisibility(View.VISIBLE);
			hoursTv.setText(view.store.getTradeHours());
		} else {
			hoursTv.setVisibility(View.GONE);
		}
		
		// Users checked in
		LinearLayout checkedInLayout = (LinearLayout)view.findViewById(R.id.store_details_users_checked_in_layout);
		// A null or zero count hides the row; e.g. 4 shows "4 " followed by the checked-in string.
		if(view.store.getMembersNumber() != null && view.store.getMembersNumber().intValue() > 0) {
			checkedInLayout.setVisibility(View.VISIBLE);
			TextView checkedInTv = (TextView)view.findViewById(R.id.store_details_users_checked_in);
			checkedInTv.setText(view.store.getMembersNumber() + " " + view.getResources().getString(R.string.store_users_checked_in));
		} else {
			checkedInLayout.setVisibility(View.GONE);
		}
		
		// Check in button
		if(TrendTrackerModel.getModel().getLoginModel().isLoggedIn()) {
			// Only a logged-in user whose check-in flag is exactly 1 gets the checked-in button;
			// every other case shows it as not checked in.
			if(view.store.getLoggedInUserCheckedIn().intValue() == 1) {
				view.updateCheckInButton(true);
			} else {
				view.updateCheckInButton(false);
			}
		} else {
			view.updateCheckInButton(false);
		}
	}
	
	// Show the store on the map
	static void showStoreLocation(StoreDetailsView view) {
		// The store is serialised into the STORE extra, the key LocationView reads back with
		// DocumentObject.read; if writing fails, the map is not opened and nothing is shown.
		Bundle extras = new Bundle();
		Intent intent = new Intent(view, LocationView.class);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			view.store.write(baos);
			extras.putByteArray("STORE", baos.toByteArray());
			intent.putExtras(extras);
			view.startActivity(intent);
		} catch(Exception ex) {
		}
	}
	
	/**
	 * Login state is read again here, so a logged-out user always gets the pink check-in look
	 * whatever checkedIn says; the listener receives both flags to pick its action.
	 */
	private void updateCheckInButton(boolean checkedIn) {
		boolean isAuthenticated = TrendTrackerModel.getModel().getLoginModel().isLoggedIn();
		Button checkInBtn = (Button)findViewById(R.id.check_in_button);
		
		if(isAuthenticated) {
			if(checkedIn) {
				checkInBtn.setBackgroundResource(R.drawable.btn_black);
				checkInBtn.setText(R.string.check_out);
			} else {
				checkInBtn.setBackgroundResource(R.drawable.btn_pink);
				checkInBtn.setText(R.string.check_in);
			}
		} else {
			checkInBtn.setBackgroundResource(R.drawable.btn_pink);
			checkInBtn.setText(R.string.check_in);
		}
		
		// Handle the click
		checkInBtn.setOnClickListener(new CheckInClickListener(this, isAuthenticated, checkedIn));
	}
}
