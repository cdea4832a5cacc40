/*
 * Starts LoadingView with SELECTED set to 2 and checks that the designers button gets the
 * highlighted background, news the plain one, and a progress dialog shows. The static
 * TrendTrackerView.started flag is set before launch and reset after each test, since static state
 * outlives the activity across tests in the same run.
 */
package com.sellalin.trendtracker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

	@After
	public void reset() {
		TrendTrackerView.started = false;
	}

	@Test
	public void selectedTabIsHighlightedWhileProgressShows() {
		// Set before setup, which runs the activity's creation.
		TrendTrackerView.started = true;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingView.class).putExtra("SELECTED", 2);
		LoadingView screen = Robolectric.buildActivity(LoadingView.class, intent).setup().get();

		assertEquals(R.drawable.button_background_highlighted,
				shadowOf(screen.findViewById(R.id.designers).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button_background,
				shadowOf(screen.findViewById(R.id.news).getBackground()).getCreatedFromResId());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}
}
