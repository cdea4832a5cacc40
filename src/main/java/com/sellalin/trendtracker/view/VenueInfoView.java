package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.EventModel;

import java.io.ByteArrayInputStream;

/**
 * Shows one event's designer, date, type, venue and address, plus a button that calls the venue.
 */
public class VenueInfoView extends BaseView {
	
	EventModel event = null;
	
	/////////////////////////////////////////////////////////////////////
	//
	// PRIVATE METHODS
	//
	/////////////////////////////////////////////////////////////////////
	
	/**
	 * Calls the venue's phone number.
	 */
	private void callVenue() {
		// The stored phone string goes straight into a "tel:" URI.
		String url = event.getAddress().getPhone();
		Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + url ));
		// ACTION_CALL dials at once with no dialer confirmation, so the app needs the CALL_PHONE
		// permission.
		startActivityForResult(phoneIntent, 1);
	}
	  
	//-------------------------------------------------------------
	// LIFECYCLE METHODS
	//-------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the app was not started through TrendTrackerView, open it there and skip building
		// this screen.
		if(!TrendTrackerView.started) {
			openTrendTracker();
			return;
		}
		
		TrendTrackerView.tracker.trackPageView("VenueInfoView");
		
		//hide title bar. must be done before loading layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		//load our layout
	    setContentView(R.layout.info);
	
	    Bundle extras = getIntent().getExtras();
		
		// The event arrives as a serialized DocumentObject in the "EVENT" extra. The intent must
		// carry it, because getByteArray returns null when it is absent. An event that cannot be
		// read closes the screen, since everything shown comes from it.
		ByteArrayInputStream bis = new ByteArrayInputStream(extras.getByteArray("EVENT"));
		try {
			event = (EventModel) DocumentObject.read(bis);
		} catch (Exception e) {
			finish();
			return;
		}
  
	    setTextById(R.id.designer, event.getDesigner());
	    setTextById(R.id.start_date, event.getStartDate().toLocaleString());
	    setTextById(R.id.event_type, event.getEventType());
	    setTextById(R.id.venue, event.getVenue());
	    setTextById(R.id.address1, event.getAddress().getAddress1());
	    setTextById(R.id.address2, event.getAddress().getAddress2());
	    setTextById(R.id.address3, event.getAddress().getAddress3());
	    setTextById(R.id.city, event.getAddress().getCity());
	    setTextById(R.id.zip, event.getAddress().getZipCode());
	    setTextById(R.id.country, event.getAddress().getCountry());

	    Button btn = (Button) findViewById(R.id.phone);
	    btn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	callVenue();
	        }
	    });
	    
	    //disable phone button if not set
	    if(event.getAddress().getPhone() == null || event.getAddress().getPhone().length() == 0) {
	    	btn.setEnabled(false);
	    	btn.setVisibility(View.INVISIBLE);
	    }  
	}
	
	private void setTextById(int id, String value) {
		TextView textView = (TextView) findViewById(id);
	    textView.setText(value);
	}
}
