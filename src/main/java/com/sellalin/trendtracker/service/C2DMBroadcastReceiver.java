package com.sellalin.trendtracker.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards C2DM broadcasts to {@link C2DMReceiver} while holding a wake lock.
 *
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

    	// Holds the wake lock while C2DMReceiver handles the intent, so the device stays awake
    	// until it is done.
    	C2DMReceiver.startWithWakeLock(context, intent);
        // Reports success to the broadcast sender for ordered broadcasts, once the wake lock is
        // held and the intent has been handled.
        setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
    }
}
