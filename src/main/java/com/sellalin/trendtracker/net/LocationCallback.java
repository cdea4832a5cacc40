package com.sellalin.trendtracker.net;

import android.location.Location;

/**
 * Hears the positions a LocationFinder finds.
 */
public interface LocationCallback {

	/**
	 * stopTracking is true when this fix is the one asked for, so no further fix is wanted.
	 */
	void onLocationFound(Location location, boolean stopTracking);

	default void onLocationError(String message) {
	}

	/**
	 * The named provider was turned off while tracking.
	 */
	default void onLocationUnavailable(String locationCode) {
	}
}
