/*
 * Robolectric tests for the store search screen, searching by store name and by place. start()
 * launches the app, clears the position and stores, builds the screen and waits for its first list
 * to fill. searchFor chooses a tab, types the text, presses search, waits for the new result and
 * returns the row names joined by ", ". The tests compare those joined names and then check the
 * request that was sent or the row's click.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.sellalin.trendtracker.model.StoreModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class StoreSearchViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private StoreSearchView search;

	@Before
	public void start() {
		launch();
		StoreSupport.forgetLocation();
		search = Robolectric.buildActivity(StoreSearchView.class, new Intent()).setup().get();
		waitUntil(() -> search.getListAdapter().getCount() > 0);
	}

	private String searchFor(int tab, String text) {
		search.findViewById(tab).performClick();
		((EditText) search.findViewById(R.id.store_search_bar)).setText(text);
		// Counting venue/list requests before the click lets the wait tell the new search apart
		// from the initial load, which already filled the list.
		int sent = server.requests("venue/list").size();
		search.findViewById(R.id.store_search_button).performClick();
		// Both conditions are checked: a new request must have been sent, and the list must hold
		// rows.
		waitUntil(() -> server.requests("venue/list").size() > sent && search.getListAdapter().getCount() > 0);
		ListAdapter rows = search.getListAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			names.append(i > 0 ? ", " : "").append(((StoreModel) rows.getItem(i)).getStoreName());
		}
		return names.toString();
	}

	@Test
	public void searchesByNameThenARowOpensTheStore() {
		assertEquals("Second Act Vintage", searchFor(R.id.store_search_store_tab, "second act"));
		// The only row, Second Act Vintage, opens the details screen with STORE_ID 303.
		search.getListView().performItemClick(null, 0, 0);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(StoreDetailsView.class.getName(), details.getComponent().getClassName());
		assertEquals(303L, details.getLongExtra("STORE_ID", 0));
	}

	@Test
	public void searchesByPlace() {
		assertEquals("Fripes du Canal, Galeries Orsel, Maison Pelerin", searchFor(R.id.store_search_location_tab, "Paris"));
		// Request 0 is the initial load, so index 1 is the place search, which asks for
		// list_type=distance.
		assertEquals("distance", server.requests("venue/list").get(1).param("list_type"));
	}
}
