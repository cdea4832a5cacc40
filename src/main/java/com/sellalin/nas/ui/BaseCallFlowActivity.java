package com.sellalin.nas.ui;

import android.app.Activity;
import android.content.Context;

public class BaseCallFlowActivity extends Activity {

	/**
	 * True when the device locale's country is the United Kingdom (GB).
	 */
	public static boolean isUkLocale(Context context) {
		return "GB".equalsIgnoreCase(context.getResources().getConfiguration().locale.getCountry());
	}
}
