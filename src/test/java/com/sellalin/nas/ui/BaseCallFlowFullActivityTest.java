/*
 * Opens the call-flow screen under Robolectric with the NasSession singleton prepared by
 * reflection. It checks three cases: a session that is unavailable and has no profile, a session
 * with a profile but no dialer, and a call that no app can take. Tests set the session's private
 * fields through ReflectionHelpers. The singleton is cleared after each test, so the next
 * getInstance builds a new session.
 */
package com.sellalin.nas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellalin.common.widget.CircleImageView;
import com.sellalin.nas.model.NasModel;
import com.sellalin.nas.model.NasSession;
import com.sellalin.nas.model.NasUserModel;
import com.sellalin.nas.model.NasUserProfileModel;
import com.sellalin.nas.model.ResourceIds;
import com.sellalin.nas.model.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseCallFlowFullActivityTest {

	/**
	 * Without this, fields set by one test would stay on the session the next test gets.
	 */
	@After
	public void resetSession() {
		ReflectionHelpers.setStaticField(NasSession.class, "instance", null);
	}

	@Test
	public void unavailableSessionWithoutProfileBlanksPanelsAtKeptIdsThenCloses() {
		// A fresh session holds no profile; marked unavailable, the screen first hides its panels.
		ReflectionHelpers.setStaticField(NasSession.class, "instance", null);
		// The private available flag is set on the new session before the screen is built, so the
		// screen already sees it when created.
		ReflectionHelpers.setField(NasSession.getInstance(), "available", false);

		BaseCallFlowFullActivity screen = Robolectric.buildActivity(BaseCallFlowFullActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaseCallFlowFullActivity.class)).setup().get();

		// The screen asks to finish during setup, yet its layout is still inflated, which the id
		// checks below rely on.
		assertTrue(screen.isFinishing());
		// Each kept id must still resolve to the view type named here.
		assertTrue(screen.findViewById(ViewIds.nas_callflow_scrollview) instanceof ScrollView);
		assertTrue(screen.findViewById(ViewIds.nas_callflow_operator_image) instanceof CircleImageView);
		assertTrue(screen.findViewById(ViewIds.nas_callflow_voip_btn) instanceof LinearLayout);
		assertTrue(screen.findViewById(ViewIds.nas_callflow_standard_call_img) instanceof ImageView);
		TextView orVoip = screen.findViewById(ViewIds.nas_callflow_or_voip_text);
		// The or-voip caption is both hidden and emptied.
		assertEquals(View.GONE, orVoip.getVisibility());
		assertEquals("", orVoip.getText().toString());
		assertEquals(View.GONE, screen.findViewById(ViewIds.nas_callflow_standard_call_layout).getVisibility());
		// The default picture resource must decode to a bitmap.
		assertNotNull(BitmapFactory.decodeResource(screen.getResources(), ResourceIds.nas_default_pic));
	}

	/** Opens the screen for a session that holds a profile, a user and its model, but no dialer. */
	private static BaseCallFlowFullActivity openWithProfile() {
		// The profile, user and model go on the instance getInstance returns, which the @After
		// clears again.
		ReflectionHelpers.setField(NasSession.getInstance(), "userProfile", new NasUserProfileModel());
		ReflectionHelpers.setField(NasSession.getInstance(), "userModel", new NasUserModel());
		ReflectionHelpers.setField(NasSession.getInstance(), "nasModel", new NasModel());
		return Robolectric.buildActivity(BaseCallFlowFullActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaseCallFlowFullActivity.class)).setup().get();
	}

	@Test
	public void buyPointsWithoutADialerLeavesTheScreenOpen() {
		BaseCallFlowFullActivity screen = openWithProfile();

		// With no dialer registered, tapping buy points must not close the screen.
		screen.findViewById(ViewIds.nas_callflow_buy_points_btn).performClick();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void deviceWithTelephonyButNoDialerShowsAndCopiesTheNumber() {
		BaseCallFlowFullActivity screen = openWithProfile();
		// The device reports the telephony feature, so this is a phone that simply has no dialer
		// app.
		Shadows.shadowOf(screen.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
		// With checkActivities on, Robolectric throws ActivityNotFoundException for a started
		// intent that no activity resolves, as a device without a dialer would.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		// placeCall is public on the screen, so the test calls it directly, with a null model.
		screen.placeCall("0800123", null);

		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// The number must end up on the clipboard when no app takes the call.
		assertEquals("0800123", clipboard.getText().toString());
	}
}
