/*
 * Stand-in for the C2DM push service (package com.google.android.gsf), which was shut down. It
 * answers the REGISTER intent the app starts with a registration id, broadcast back as
 * com.google.android.c2dm.intent.REGISTRATION, and UNREGISTER with "unregistered". It sends no
 * messages; a test delivers one by broadcasting com.google.android.c2dm.intent.RECEIVE. Nothing
 * starts it by itself: the host (a test) hands it the intent the app started.
 */
package stubs.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	private static int registrations = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent app = intent.getParcelableExtra("app");
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		answer.setPackage(app.getCreatorPackage());
		if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
			registrations++;
			answer.putExtra("registration_id", "stand-in-registration-" + registrations);
		} else if ("com.google.android.c2dm.intent.UNREGISTER".equals(intent.getAction())) {
			answer.putExtra("unregistered", app.getCreatorPackage());
		}
		sendBroadcast(answer);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
