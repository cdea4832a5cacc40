/*
 * Tests the map screen in two modes: showing a store passed as serialized bytes under STORE, and,
 * with no extra, locating the reader and returning a chosen address under LOCATION. Geocoder is
 * replaced by a shadow so a reverse lookup yields one fixed address. Every test calls launch first
 * and leaves its controller set, and stop pauses, stops and destroys it after each test.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.LocationModel;
import com.sellalin.trendtracker.model.StoreModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationViewTest.OneAddressGeocoder.class)
public class LocationViewTest {

	/** Reverse geocoding answers one street address wherever the reader is. */
	@Implements(Geocoder.class)
	public static class OneAddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.UK);
			address.setAddressLine(0, "12 Carnaby Row");
			address.setLocality("London");
			address.setPostalCode("W1F 9ZZ");
			return Collections.singletonList(address);
		}
	}

	/**
	 * Set by each test; stop dereferences it, so every test must build the activity.
	 */
	private ActivityController<LocationView> controller;

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	@Test
	public void showsTheStorePassedIn() throws Exception {
		launch();
		StoreModel store = new StoreModel();
		store.setStoreName("Plinth");
		store.setLatitude("51.5117");
		store.setLongitude("-0.1240");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The store writes itself into the stream, and those bytes become the STORE extra.
		store.write(bytes);
		controller = Robolectric.buildActivity(LocationView.class, new Intent().putExtra("STORE", bytes.toByteArray())).setup();
		LocationView map = controller.get();

		// Latitude in millionths of a degree: 51.5117 times 1,000,000 gives 51511700, so the map
		// centres on the store at zoom 17.
		assertEquals(51511700, map.getMapView().getMapCenter().getLatitudeE6());
		assertEquals(17, map.getMapView().getZoomLevel());
		assertEquals("Plinth", map.getLocationOverlay().getItem(0).getTitle());
		// The top bars are hidden when a store is shown.
		assertEquals(View.GONE, map.findViewById(R.id.map_top_bars_main_layout).getVisibility());
	}

	@Test
	public void showsAStoreWithoutCoordinatesWithNoMarker() throws Exception {
		launch();
		StoreModel store = new StoreModel();
		store.setStoreName("Plinth");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		store.write(bytes);
		controller = Robolectric.buildActivity(LocationView.class, new Intent().putExtra("STORE", bytes.toByteArray())).setup();

		// Without coordinates no overlay item is added.
		assertEquals(0, controller.get().getLocationOverlay().size());
	}

	@Test
	public void locatesTheReaderAndReturnsTheChosenAddress() throws Exception {
		launch();
		controller = Robolectric.buildActivity(LocationView.class, new Intent()).setup();
		LocationView map = controller.get();
		// With no extra, the map starts at a default centre before any fix arrives.
		assertEquals(51523700, map.getMapView().getMapCenter().getLatitudeE6());

		// A fix adds a CurrentLocation marker and recentres the map; 51.5136 becomes 51513600.
		StoreSupport.moveDeviceTo(51.5136, -0.1365);
		waitUntil(() -> map.getLocationOverlay().size() > 0);
		assertEquals("CurrentLocation", map.getLocationOverlay().getItem(0).getTitle());
		assertEquals(51513600, map.getMapView().getMapCenter().getLatitudeE6());
		// The address dialog appears after geocoding, and its list view may not exist yet, hence
		// both checks.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog addresses = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing the one address and pressing Done finishes with RESULT_OK and a LOCATION extra,
		// which DocumentObject.read turns back into a LocationModel; the latitude is kept as the
		// fix's decimal string.
		shadowOf(addresses).clickOnItem(0);
		map.findViewById(R.id.map_done_button).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		LocationModel chosen = (LocationModel) DocumentObject.read(
				new ByteArrayInputStream(shadowOf(map).getResultIntent().getByteArrayExtra("LOCATION")));
		assertEquals("12 Carnaby Row", chosen.getAddress());
		assertEquals("W1F 9ZZ", chosen.getPostcode());
		assertEquals("51.5136", chosen.getLatitude());
	}
}
