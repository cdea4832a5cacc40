package com.sellalin.trendtracker.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellalin.trendtracker.view.TrendTrackerWidget;

/**
 * Target of the widget's refresh alarm: starts the update with no data, which is a scheduled
 * refresh.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, TrendTrackerWidget.UpdateService.class));
	}
}
