/*
 * Collects identifying details of the device and the installed app into a map whose keys always
 * come out in the same order.
 */
package app.lib.mobile.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The details that identify this device and app install, in a fixed order.
 */
public class DeviceInfo {

	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public Map<String, String> getDetails() {
		// LinkedHashMap keeps insertion order, so the keys iterate as device_id, manufacturer,
		// model, os, package.
		Map<String, String> details = new LinkedHashMap<String, String>();
		details.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		details.put("manufacturer", Build.MANUFACTURER);
		details.put("model", Build.MODEL);
		// The OS entry is the numeric API level as text, for example "30".
		details.put("os", String.valueOf(Build.VERSION.SDK_INT));
		details.put("package", context.getPackageName());
		return details;
	}
}
