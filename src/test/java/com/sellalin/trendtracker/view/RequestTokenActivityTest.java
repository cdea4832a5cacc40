/*
 * Checks that RequestTokenActivity stays open after setup. It then sets its static tokenRequested
 * flag and expects merely building TrendTrackerSettings to clear it, so the flag is process-wide
 * state that the settings screen resets.
 */
package com.sellalin.trendtracker.view;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTokenActivityTest {

	@Test
	public void startsAndSettingsClearsItsFlag() {
		RequestTokenActivity screen = Robolectric.buildActivity(RequestTokenActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RequestTokenActivity.class)).setup().get();
		assertFalse(screen.isFinishing());

		RequestTokenActivity.tokenRequested = true;
		Robolectric.buildActivity(TrendTrackerSettings.class).setup();
		assertFalse(RequestTokenActivity.tokenRequested);
	}
}
