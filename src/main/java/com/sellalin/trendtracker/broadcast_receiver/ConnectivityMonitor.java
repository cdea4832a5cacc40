/*
 * Listens for network changes after a widget update could not run, and restarts the update service
 * once a connection is reported. It unregisters itself first, so one restart happens per
 * registration.
 */
package com.sellalin.trendtracker.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sellalin.trendtracker.view.TrendTrackerWidget;

/**
 * Waits for the network to come back, then starts the widget update again once.
 */
public class ConnectivityMonitor extends BroadcastReceiver {

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Context context) {
		try {
			// Android throws IllegalArgumentException for a receiver that is not registered, so
			// calling this twice or before register does no harm.
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra counts as connected, since the default here is false.
		if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			unregister(context);
			context.startService(new Intent(context, TrendTrackerWidget.UpdateService.class));
		}
	}
}
