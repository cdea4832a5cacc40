/*
 * Activity with a public static tokenRequested flag and an onNewIntent that only calls the
 * superclass.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.content.Intent;

public class RequestTokenActivity extends Activity {

    public static boolean tokenRequested = false;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
