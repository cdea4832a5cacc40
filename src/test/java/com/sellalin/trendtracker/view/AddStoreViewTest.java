/*
 * Tests the add-store form. Before each test the app is launched afresh, store categories are
 * loaded and the form activity is created. The first test sets the spinners and the name and hands
 * back a photo and a location as activity results. It then submits and checks the toast and the
 * request parameters. The second test submits without a name and expects the server's field
 * errors, with the form left open. submit waits for the toast because submission completes off the
 * main thread.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.launch;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.sellalin.trendtracker.model.LocationModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class AddStoreViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private AddStoreView form;

	@Before
	public void start() {
		// launch clears the favourites singleton and starts the launcher activity, as a fresh
		// install.
		launch();
		// Loads the store categories before the form is built.
		StoreSupport.loadCategories();
		form = Robolectric.buildActivity(AddStoreView.class, new Intent()).setup().get();
	}

	private void type(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Clicks submit, waits until any toast appears and returns its text.
	 */
	private String submit() {
		form.findViewById(R.id.add_store_submit_button).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void submitsTheStoreWithItsPhotoAndPlace() throws Exception {
		((Spinner) form.findViewById(R.id.add_store_category)).setSelection(2);
		((Spinner) form.findViewById(R.id.add_store_country)).setSelection(7);
		type(R.id.add_store_name, "Thread Count");

		form.findViewById(R.id.add_store_picture_button).performClick();
		ShadowActivity.IntentForResult photo = shadowOf(form).getNextStartedActivityForResult();
		// The photo picker is started with 100 carried in the PHOTO_MEDIA_REQUEST extra.
		assertEquals(100, photo.intent.getIntExtra("PHOTO_MEDIA_REQUEST", 0));
		File picture = File.createTempFile("store", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// Hands the form a three-byte temp file path as the picked photo.
		shadowOf(form).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().putExtra("PHOTO", picture.getPath()));

		form.findViewById(R.id.add_store_current_location_button).performClick();
		ShadowActivity.IntentForResult place = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(LocationView.class.getName(), place.intent.getComponent().getClassName());
		// The location comes back serialized: the model writes itself into bytes placed in the
		// LOCATION extra.
		LocationModel here = new LocationModel();
		here.setAddress("12 Carnaby Row");
		here.setTown("London");
		here.setLatitude("51.5136");
		here.setLongitude("-0.1365");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		here.write(bytes);
		shadowOf(form).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("LOCATION", bytes.toByteArray()));
		// The form copies the town from the returned location into the town field.
		assertEquals("London", ((EditText) form.findViewById(R.id.add_store_town)).getText().toString());

		assertEquals("Thanks! Thread Count in London was sent for review with its photo.", submit());
		FeedServer.Request sent = server.requests("member/venue/add").get(0);
		// The sent ids are one more than the zero-based spinner positions: position 2 gives
		// category id 3 and position 7 gives country id 8.
		assertEquals("3", sent.param("venue_category_id"));
		assertEquals("8", sent.param("country_id"));
		assertEquals("51.5136", sent.param("latitude"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void showsTheFieldsTheServerRefuses() {
		type(R.id.add_store_address, "1 High Street");
		type(R.id.add_store_town, "Leeds");
		// The refusal shows a header line, then one line per marked field; here only the name is
		// missing.
		assertEquals("Please check the marked fields.\nEnter the store name.", submit());
		// On refusal the form stays open.
		assertFalse(form.isFinishing());
	}
}
