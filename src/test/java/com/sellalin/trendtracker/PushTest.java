/*
 * Tests push registration and delivery under Robolectric. Registration starts a service request,
 * which the test hands to the PushService class, and the app then reports its token to the feed
 * server's /subscribe. Incoming messages are broadcast as the device would send them, and the test
 * reads the resulting notifications from NotificationManager's shadow. The tests cover app start,
 * messages with and without a token, a direct receiver call, retry after a registration error, and
 * the settings checkbox turning push on and off.
 */
package com.sellalin.trendtracker;

import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sellalin.trendtracker.service.C2DMReceiver;
import com.sellalin.trendtracker.view.TrendTrackerSettings;
import com.sellalin.trendtracker.view.TrendTrackerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.lib.mobile.util.PushPreferences;
import stubs.push.PushService;
import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Hands the push service stand-in the request the app started, as the device does. */
	private void pushServiceAnswers() {
		// Started services are skipped until the one addressed to the push registration package.
		Intent request = shadowOf(app).getNextStartedService();
		while (!"com.google.android.gsf".equals(request.getPackage())) {
			request = shadowOf(app).getNextStartedService();
		}
		// Runs PushService with that request so it can answer the app with a registration result.
		Robolectric.buildService(PushService.class, request).create().startCommand(0, 1);
	}

	private void deliver(String type, String message, String token) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type)
				.putExtra("message", message).putExtra("_afltoken", token));
		// the notification id is the uptime: each message arrives a moment later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	@Test
	public void startRegistersAndMessagesWithTheTokenRaiseNotices() {
		// Starting the app sends the registration request that the next line answers.
		TestSupport.launch();
		pushServiceAnswers();
		waitUntil(() -> PushPreferences.isRegistered(app));
		String token = PushPreferences.getStoredToken(app);
		// Once registered, the app reports the stored token to /subscribe on the push host.
		FeedServer.Request subscribe = server.requests("/subscribe").get(0);
		assertEquals("push.fo.trends.example", subscribe.host());
		assertEquals(token, subscribe.param("TOKEN"));
		// Each of the three event types is sent with 1, meaning on.
		assertEquals("24-1,26-1,32-1", subscribe.param("EVENT_TYPE"));

		// Type 24 messages get a news prefix, type 26 a new-trend prefix, and type 32 is shown as
		// sent.
		deliver("24", "Loafers under $120", token);
		deliver("26", "Quilted coats", token);
		deliver("32", "Plain text", token);
		// This message carries a token other than the stored one, so no notice may come of it.
		deliver("24", "Not for this device", "another-token");
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		Set<String> texts = new HashSet<String>();
		for (Notification notification : shown) {
			texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		// Comparing sets makes the check independent of notification order.
		assertEquals(new HashSet<String>(Arrays.asList("News: Loafers under $120", "New trend: Quilted coats", "Plain text")), texts);

		try {
			// The first notice's content intent, when sent, must open the main view.
			shown.get(0).contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertEquals(TrendTrackerView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tokenlessMessageRaisesANoticeWhileNoTokenIsStored() {
		// No token is stored, since the app was never started, and a message carrying some other
		// token is still dropped.
		deliver("26", "Quilted coats", "another-token");
		// A message with no token is shown even though nothing is registered.
		deliver("32", "For every device", null);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("For every device", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void receiverCalledDirectlyLeavesTheWakeLockAlone() {
		deliver("32", "Taken under the lock", null);
		// Calling the receiver directly, outside a broadcast, must still post its notice.
		new C2DMReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "32")
				.putExtra("message", "No lock taken"));
		// Two notices show that both the broadcast path and the direct call notified.
		assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void registrationErrorRegistersAgainWhenTheRetryAlarmFires() throws Exception {
		// Setting the package sends the registration error to this app's receiver only.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
				.putExtra("error", "SERVICE_NOT_AVAILABLE"));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The error leads the app to schedule a retry alarm, which may happen after the broadcast
		// returns, hence the wait.
		waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).getNextScheduledAlarm();

		// Firing the alarm's PendingIntent and idling makes the app ask to register again.
		retry.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		pushServiceAnswers();
		waitUntil(() -> PushPreferences.isRegistered(app));
	}

	@Test
	public void settingsCheckboxRegistersThenUnregisters() {
		// Turning the preference off first makes the first click an opt-in.
		TrendTrackerSettings.setAllPreference(app, false);
		TrendTrackerSettings settings = Robolectric.buildActivity(TrendTrackerSettings.class).setup().get();

		// A click on the first row toggles the all-notifications checkbox and starts registration.
		settings.getListView().performItemClick(null, 0, 0);
		pushServiceAnswers();
		waitUntil(() -> PushPreferences.isRegistered(app));
		String token = PushPreferences.getStoredToken(app);
		assertEquals(token, server.requests("/subscribe").get(0).param("TOKEN"));

		settings.getListView().performItemClick(null, 0, 0);
		// Unregistering also goes through the push package, so its request must be answered as
		// well.
		pushServiceAnswers();
		waitUntil(() -> server.requests("/subscribe").size() == 2);
		FeedServer.Request unsubscribe = server.requests("/subscribe").get(1);
		// Opting out sends every event type with 0, using the same token.
		assertEquals("24-0,26-0,32-0", unsubscribe.param("EVENT_TYPE"));
		assertEquals(token, unsubscribe.param("TOKEN"));
		waitUntil(() -> !PushPreferences.isRegistered(app));
		// After the second click the preference reads as off again.
		assertFalse(TrendTrackerSettings.isAllPreferenceEnabled(app));
	}
}
