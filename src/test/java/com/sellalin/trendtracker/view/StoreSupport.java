package com.sellalin.trendtracker.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sellalin.trendtracker.model.CategoryModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.robolectric.RuntimeEnvironment;

/**
 * Device and model set-up shared by the store screen tests.
 */
final class StoreSupport {

	private StoreSupport() {
	}

	/** The device reports this GPS fix to whoever listens. */
	static void moveDeviceTo(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(fix);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** No known position and no stores, as after a fresh start. */
	static void forgetLocation() {
		TrendTrackerModel.getModel().resetLocation();
		TrendTrackerModel.getModel().getStoresModel().reset();
	}

	/** The store types of stubs/feeds/categories.xml. */
	static void loadCategories() {
		TrendTrackerModel.getModel().getCategoriesModel().reset();
		String[] names = { "Boutique", "Department store", "Vintage", "Concept store", "Footwear" };
		for (int i = 0; i < names.length; i++) {
			CategoryModel category = new CategoryModel();
			category.setCategoryId((long) i + 1);
			category.setCategoryName(names[i]);
			TrendTrackerModel.getModel().getCategoriesModel().addCategory(category);
		}
	}
}
