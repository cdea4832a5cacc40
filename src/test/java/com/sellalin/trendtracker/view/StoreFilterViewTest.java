/*
 * Robolectric tests for the store type filter screen, which loads the store types from the server
 * and returns the chosen ones to its caller. start() resets the categories model so that each test
 * loads the types afresh rather than using types left in the model by earlier tests. One test
 * chooses two types and reads the result intent; the other takes the server down and expects an
 * error toast.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class StoreFilterViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@Before
	public void start() {
		TrendTrackerModel.getModel().getCategoriesModel().reset();
	}

	@Test
	public void loadsTheStoreTypesAndReturnsTheChosenOnes() {
		StoreFilterView filter = Robolectric.buildActivity(StoreFilterView.class, new Intent()).setup().get();
		ListView types = filter.getListView();
		// The adapter appears only after the load finishes, so the wait checks both that it exists
		// and that it holds all five types.
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
		assertEquals("Department store", types.getAdapter().getItem(1).toString());
		// Rows 1 and 3 are clicked with no view. They come back as the ids "2,4", joined by a
		// comma in VENUE_CATS.
		types.performItemClick(null, 1, 1);
		types.performItemClick(null, 3, 3);
		filter.findViewById(R.id.store_filter_done_button).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		assertEquals("2,4", shadowOf(filter).getResultIntent().getStringExtra("VENUE_CATS"));
	}

	@Test
	public void saysWhenTheTypesCannotBeLoaded() {
		// With the server down, the load fails and the screen reports it with the generic error
		// toast.
		server.setDown(true);
		Robolectric.buildActivity(StoreFilterView.class, new Intent()).setup();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
	}
}
