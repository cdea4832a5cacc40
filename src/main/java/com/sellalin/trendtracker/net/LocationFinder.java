package com.sellalin.trendtracker.net;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the device position with the GPS and network providers that are on, and hands each fix
 * to the callback until stopped.
 */
public class LocationFinder implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final LocationCallback callback;
	private boolean tracking = false;

	public LocationFinder(Context context, LocationCallback callback) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callback = callback;
	}

	/**
	 * The providers that are on, joined with commas as the old LOCATION_PROVIDERS_ALLOWED setting
	 * gave them; empty when location is off.
	 */
	public static String getAllowedProviders(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		StringBuilder allowed = new StringBuilder();
		for (String provider : enabledProviders(manager)) {
			if (allowed.length() > 0) allowed.append(',');
			allowed.append(provider);
		}
		return allowed.toString();
	}

	private static List<String> enabledProviders(LocationManager manager) {
		List<String> enabled = new ArrayList<String>();
		for (String provider : PROVIDERS) {
			if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
				enabled.add(provider);
			}
		}
		return enabled;
	}

	/**
	 * @throws IllegalArgumentException when no provider is on or the app may not use the location
	 */
	public void start() {
		List<String> providers = enabledProviders(locationManager);
		if (providers.isEmpty()) {
			throw new IllegalArgumentException("No location provider is on");
		}
		try {
			for (String provider : providers) {
				locationManager.requestLocationUpdates(provider, 0L, 0f, this);
			}
		} catch (SecurityException e) {
			locationManager.removeUpdates(this);
			throw new IllegalArgumentException(e.getMessage());
		}
		tracking = true;
	}

	public void stop() {
		locationManager.removeUpdates(this);
		tracking = false;
	}

	public boolean isTracking() {
		return tracking;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (tracking) {
			callback.onLocationFound(location, true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (tracking) {
			callback.onLocationUnavailable(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
