/*
 * Asks the platform Geocoder for up to five addresses near the given location and, when any come
 * back, shows LocationView's address dialog on the UI thread.
 */
package com.sellalin.trendtracker.view;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

/**
 * Looks up the addresses at the reader's position and offers them in a dialog.
 */
class LocationThreadRunnable implements Runnable {
	private final LocationView view;
	private final Location location;

	LocationThreadRunnable(LocationView view, Location location) {
		this.view = view;
		this.location = location;
	}

	@Override
	public void run() {
		try {
			// getFromLocation blocks while it looks the addresses up, and it may return null or an
			// empty list, in which case no dialog is shown.
			final List<Address> addresses = new Geocoder(view).getFromLocation(location.getLatitude(), location.getLongitude(), 5);
			if(addresses != null && !addresses.isEmpty()) {
				// Dialogs have to be created and shown on the UI thread, which is why this step
				// goes through runOnUiThread.
				view.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LocationView.createAddressDialog(view, addresses).show();
					}
				});
			}
		} catch(Exception e) {
			// Any lookup failure, such as an IOException when no geocoding service answers, is
			// only logged, and no dialog appears.
			e.printStackTrace();
		}
	}
}
