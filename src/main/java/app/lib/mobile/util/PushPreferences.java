/*
 * Handles registration with the push service and keeps its results in app-private shared
 * preferences. register and unregister send service intents. The service's answer is stored with
 * saveRegistrationId, and isRegistered and getStoredToken read it back.
 */
package app.lib.mobile.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Registration with the push service: sends the register and unregister requests, and keeps the
 * registration id the service answers with, which the app's server knows as the token.
 */
public class PushPreferences {

	private static final String PREFS = "push_preferences";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String BACKOFF = "backoff";
	private static final long DEFAULT_BACKOFF = 30000;

	public static void register(Context context, String senderId) {
		// Request intents carry the action, the target package and a PendingIntent that identifies
		// this app to the service.
		Intent intent = request(context, "com.google.android.c2dm.intent.REGISTER");
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	public static void unregister(Context context) {
		context.startService(request(context, "com.google.android.c2dm.intent.UNREGISTER"));
	}

	private static Intent request(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage("com.google.android.gsf");
		// The PendingIntent is marked immutable, as newer Android versions require a mutability
		// flag.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return intent;
	}

	public static boolean isRegistered(Context context) {
		// An empty string is the default when nothing is stored, so clearRegistration makes this
		// return false.
		return getStoredToken(context).length() > 0;
	}

	public static String getStoredToken(Context context) {
		return prefs(context).getString(REGISTRATION_ID, "");
	}

	public static void saveRegistrationId(Context context, String registrationId) {
		// commit writes the value to disk before returning.
		prefs(context).edit().putString(REGISTRATION_ID, registrationId).commit();
	}

	public static void clearRegistration(Context context) {
		prefs(context).edit().remove(REGISTRATION_ID).commit();
	}

	public static long getBackoff(Context context) {
		// Falls back to DEFAULT_BACKOFF until setBackoff has stored a value.
		return prefs(context).getLong(BACKOFF, DEFAULT_BACKOFF);
	}

	public static void setBackoff(Context context, long backoff) {
		prefs(context).edit().putLong(BACKOFF, backoff).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
