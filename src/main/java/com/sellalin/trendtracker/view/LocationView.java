package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.LocationModel;
import com.sellalin.trendtracker.model.StoreModel;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for a single store passed in as serialized bytes, or for the user's own position when
 * no store is given.
 */
public class LocationView extends BaseMapView {

	// Components
	StoreModel store = null;
	
	LocationModel userLocation = null;
	
	/**
	 * Set once and never cleared, so reverse geocoding runs only for the first location fix this
	 * view receives.
	 */
	private Thread locationThread = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A process restart can reopen this screen before the app is initialized, so it sends the
		// user home instead of building the map.
		if(!TrendTrackerView.started) {
			openHome();
		} else {
			TrendTrackerView.tracker.trackPageView("LocationView");
		
	        // Hide the menu button
	        RelativeLayout menuBtn = (RelativeLayout)findViewById(R.id.button_menu);
	        menuBtn.setVisibility(View.GONE);
	        hideLocateMeControls();
			
			Bundle extras = getIntent().getExtras();
			
			// Restore the store passed in the extras
			byte[] storeBytes;
			DocumentObject document = null;
			// A missing extra, a null byte array or unreadable bytes all fall through to a null
			// store, which selects the locate-the-user branch below.
			try {
				storeBytes = extras.getByteArray("STORE");
				ByteArrayInputStream bais = new ByteArrayInputStream(storeBytes);
				document = DocumentObject.read(bais);
		    	bais.close();
			} catch(Exception ex) {
				document = null;
			}
			// A Persistable of another type would throw ClassCastException here, outside the try.
			store = (StoreModel)document;
			
			if(store != null) {
				hideTopBars();
				
				MapController mapController = getMapView().getController();
				
				// Show the current store in the middle
				String lat = store.getLatitude();
				String lng = store.getLongitude();
				
				// Reset the markers on the location overlay
				getLocationOverlay().clearItems();
				
				// Only NullPointerException is caught, so the marker is skipped when the store has
				// no coordinates or thumbnail. A malformed coordinate string throws
				// NumberFormatException, which is not caught.
				try {					
					// Adjust for 1E6
					Float fLat = Float.parseFloat(store.getLatitude()) * 1E6f;
					Float fLng = Float.parseFloat(store.getLongitude()) * 1E6f;
				
					// Create the overlay item
					GeoPoint point = new GeoPoint(fLat.intValue(), fLng.intValue());
					OverlayItem overlayItem = new OverlayItem(point, store.getStoreName(), null);	
					
					// Get the venue image
					Bitmap bitmap = loadThumbnail(store.getStoreCategoryIconResource());
					// The default venue icon is drawn first and the thumbnail is layered on top of
					// it.
					Drawable[] layers = new Drawable[2];
					layers[0] = getResources().getDrawable(R.drawable.venue_icon_default);
					layers[1] = new BitmapDrawable(bitmap);
					LayerDrawable marker = new LayerDrawable(layers);
					
					overlayItem.setMarker(marker);
					
					// Add it to the location overlay
					getLocationOverlay().addItem(overlayItem);
				} catch (NullPointerException npe) {
				}
			
				// A store without latitude or longitude is shown without centring the map on it,
				// as the marker step above skips it too.
				if (lat != null && lng != null) {
					Double dlat = Double.valueOf(lat) * 1e6;
					Double dlng = Double.valueOf(lng) * 1e6;
					mapController.animateTo(new GeoPoint(dlat.intValue(), dlng.intValue()));
					mapController.setZoom(17);
				}
		        
				getMapView().invalidate();
				
				
			} else {
				hideTopBars();
				
				LinearLayout llMapDone = (LinearLayout)findViewById(R.id.map_done_layout);
				llMapDone.setVisibility(View.VISIBLE);
				
				// Handle the done button click
				Button mapDoneBtn = (Button)findViewById(R.id.map_done_button);
				mapDoneBtn.setOnClickListener(new MapDoneClickListener(this));
				
				// The map starts at the default location until the first fix arrives in
				// onLocationFound.
				moveToDefaultLocation();
				
				// No store given, so locate the user
				super.requestLocation();
			}
			
			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	@Override
	public final void onLocationFound(Location location, boolean lightProcessing) {
		// A light-processing fix stops further tracking, so only that one fix is used.
		if(lightProcessing) locationTracker.stop();
		
		dismissProgress();
        
    	// The fix is stored as strings and parsed back so it matches the store coordinate format
    	// used above.
    	this.userLocation = new LocationModel();
    	userLocation.setLatitude(Double.toString(location.getLatitude()));
    	userLocation.setLongitude(Double.toString(location.getLongitude()));
    	
    	// Reset the markers on the location overlay
		getLocationOverlay().clearItems();
		
		try {				
			// Adjust for 1E6
			Float fLat = Float.parseFloat(userLocation.getLatitude()) * 1E6f;
			Float fLng = Float.parseFloat(userLocation.getLongitude()) * 1E6f;
		
			// Create the overlay item
			GeoPoint point = new GeoPoint(fLat.intValue(), fLng.intValue());
			// The only marker is the user's position, because the overlay was cleared just before.
			OverlayItem overlayItem = new OverlayItem(point, "CurrentLocation", null);	
			overlayItem.setMarker(getResources().getDrawable(R.drawable.blue_bubble));
			
			// Add it to the location overlay
			getLocationOverlay().addItem(overlayItem);
		} catch (NullPointerException npe) {
		}
    	
    	String lat = userLocation.getLatitude();
		String lng = userLocation.getLongitude();
		
		// Zoom in on user location
        MapController mapController = getMapView().getController();
        Double dlat = Double.valueOf(lat) * 1e6;
        Double dlng = Double.valueOf(lng) * 1e6;
        mapController.animateTo(new GeoPoint(dlat.intValue(), dlng.intValue()));
        mapController.setZoom(17);
        getMapView().invalidate();
        
        // Reverse geo-code
        if(locationThread == null) {
        	locationThread = new Thread(new LocationThreadRunnable(this, location));
        	locationThread.start();
        }
    	}
	
	// Build a dialog listing the given addresses
	static Dialog createAddressDialog(LocationView view, List addresses) {
		List<CharSequence> addressStrs = new ArrayList<CharSequence>();
		for(Address address : (List<Address>)addresses) {
			addressStrs.add(formatAddress(address));
		}
		CharSequence[] items = addressStrs.toArray(new CharSequence[addressStrs.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(view);
		// Items are shown in list order, so the selection index matches an entry in addresses.
		builder.setItems(items, new AddressSelectedListener(view, addresses));
		return builder.create();
	}
	
	/**
	 * Joins address lines with ", " and stops at the first missing line or at a line equal to the
	 * postal code. Lines after the postal code are dropped. For ["1 Main St", "Springfield",
	 * "1234"] with postal code "1234" the result is "1 Main St, Springfield".
	 */
	private static String formatAddress(Address address) {
		String addressStr = "";
		String line = "";
		int i = 0;
		do {  
			line = address.getAddressLine(i);   
			if(line != null) {
				if(address.getPostalCode() != null && line.equals(address.getPostalCode())) {
					line = null;
				}
			}
			if(line != null) {
				if(i != 0) addressStr += ", ";
				addressStr += line;
				i++;
			}
		} while(line != null);
		return addressStr;
	}
}
