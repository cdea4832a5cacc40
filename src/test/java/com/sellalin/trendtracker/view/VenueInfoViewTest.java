/*
 * Robolectric tests of the venue screen, opened from the catwalks grid for a show whose looks are
 * cleared, plus one test that launches it directly with an unreadable event. The helper edits the
 * shared model's event after the grid has loaded and before the tap, so the screen reads the
 * altered gallery and phone.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class VenueInfoViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	/**
	 * Catwalks, then a tap on Atelier Okonkwo's show after its looks are dropped from the loaded
	 * feed (every sample show has looks), so the show opens as a venue.
	 */
	private VenueInfoView openVenue(boolean withPhone) {
		DesignersView designers = DesignersViewTest.openCatwalks(server);
		GridView grid = DesignersViewTest.loadedGrid(designers, R.id.designers_gridview);
		EventModel event = TrendTrackerModel.getModel().getDesigners().getEvent(4102L);
		// Emptying the gallery is what makes the tap open the venue instead of the looks.
		event.getGallery().reset();
		if (!withPhone) {
			// An empty phone, not null, is the case the button-hiding test covers.
			event.getAddress().setPhone("");
		}
		DesignersViewTest.tap(grid, 1);
		return follow(designers);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showWithoutLooksOpensItsVenueAndThePhoneButtonCalls() {
		VenueInfoView venue = openVenue(true);
		assertEquals("Atelier Okonkwo", text(venue, R.id.designer));
		// Only the year is checked, not the whole formatted date.
		assertTrue(text(venue, R.id.start_date).contains("2024"));
		assertEquals("Presentation", text(venue, R.id.event_type));
		assertEquals("Salle des Tanneurs", text(venue, R.id.venue));
		assertEquals("8 rue des Tanneurs", text(venue, R.id.address2));
		// City, zip and country sit in three views; joining them with spaces checks all three in
		// one assertion.
		assertEquals("Paris 75099 France", text(venue, R.id.city) + " " + text(venue, R.id.zip) + " " + text(venue, R.id.country));

		venue.findViewById(R.id.phone).performClick();
		Intent call = nextStarted(venue);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: URI keeps the spaces of the phone number as they are.
		assertEquals("tel:+33 1 99 00 41 02", call.getDataString());
	}

	@Test
	public void unreadableEventClosesTheScreen() {
		launch();
		// An empty byte array as the EVENT extra can't be read as an event, so the screen finishes
		// during setup.
		VenueInfoView venue = Robolectric.buildActivity(VenueInfoView.class, new Intent().putExtra("EVENT", new byte[0])).setup().get();
		assertTrue(venue.isFinishing());
	}

	@Test
	public void venueWithoutPhoneHidesTheButton() {
		View phone = openVenue(false).findViewById(R.id.phone);
		// The button is made INVISIBLE rather than GONE, and it is disabled as well.
		assertEquals(View.INVISIBLE, phone.getVisibility());
		assertFalse(phone.isEnabled());
	}
}
