/*
 * Robolectric tests for the store details screen, which opens with a STORE_ID extra and fills its
 * fields from the stub server's reply. start() launches the app and loads the five store
 * categories from StoreSupport before any screen is built. open() runs the activity through setup,
 * and text() reads a TextView by id. One test checks a known store, including its dial and map
 * actions; the other checks an id the server does not know.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.StoreModel;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailsViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@Before
	public void start() {
		launch();
		StoreSupport.loadCategories();
	}

	/**
	 * The store id goes in as a long extra named STORE_ID, and setup drives the activity through
	 * create, start and resume.
	 */
	private static StoreDetailsView open(long storeId) {
		return Robolectric.buildActivity(StoreDetailsView.class,
				new Intent().putExtra("STORE_ID", storeId)).setup().get();
	}

	private static String text(StoreDetailsView details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoreDialsItAndShowsItOnTheMap() throws Exception {
		StoreDetailsView details = open(302);
		// The fields are filled after the server replies, so the test waits for a non-empty name
		// before it reads any field.
		waitUntil(() -> text(details, R.id.store_name).length() > 0);
		assertEquals("Halden's", text(details, R.id.store_name));
		assertEquals("Department store", text(details, R.id.store_type));
		assertEquals("200 Oxbridge Street, Marylebone, London, W1C 9ZZ", text(details, R.id.store_address));
		assertEquals("Mon-Sat 09:30-21:00, Sun 11:30-18:00", text(details, R.id.store_opening_hours));
		assertEquals("52 people checked in", text(details, R.id.store_details_users_checked_in));
		assertEquals("Check in", text(details, R.id.check_in_button));

		// Tapping the phone row starts ACTION_DIAL with a tel: URI rather than placing a call.
		details.findViewById(R.id.venue_phone_layout).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+44 20 7946 0302", dial.getData().toString());

		details.findViewById(R.id.store_address_layout).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(LocationView.class.getName(), map.getComponent().getClassName());
		// The map screen gets the store as a serialized byte array in the STORE extra, and
		// DocumentObject.read turns it back into a StoreModel. Its latitude is a string.
		StoreModel store = (StoreModel) DocumentObject.read(new ByteArrayInputStream(map.getByteArrayExtra("STORE")));
		assertEquals("51.5154", store.getLatitude());
	}

	@Test
	public void anUnknownStoreShowsNothing() {
		StoreDetailsView details = open(999);
		// The test waits first for the single venue/details request and then for the progress
		// dialog to close. The empty name is therefore checked after the reply has been handled,
		// not before it arrives.
		waitUntil(() -> server.requests("venue/details").size() == 1);
		waitUntil(() -> !details.progressDialog.isShowing());
		assertEquals("", text(details, R.id.store_name));
	}
}
