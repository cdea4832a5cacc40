/*
 * Preference screen loaded from R.xml.preferences, where a single "all" checkbox controls push
 * notifications. Its checked state is read from default SharedPreferences with a default of true.
 * Each change writes the new value back, then registers or unregisters push through
 * PushPreferences. The static helpers share one key, R.string.pref_all_key, so other code reads
 * and writes the same setting that this screen shows.
 */
package com.sellalin.trendtracker.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.lib.mobile.util.PushPreferences;

public class TrendTrackerSettings extends PreferenceActivity
{
    private final String[]
    permissions =
    {
        "offline_access",
        "publish_stream",
        "user_photos",
        "publish_checkins",
        "photo_upload"
    };

    private void
    bindAllPreference()
    {
        // Sets the checkbox from the stored value before attaching the listener, so that initial
        // state does not trigger registration.
        CheckBoxPreference prefAll = (CheckBoxPreference) findPreference(getString(R.string.pref_all_key));
        prefAll.setChecked(isAllPreferenceEnabled(this));
        prefAll.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean
                onPreferenceChange(Preference preference, Object obj)
                {
                    // A CheckBoxPreference reports its new value as a Boolean, so the cast holds.
                    Boolean checked = (Boolean) obj;
                    // Stores the value before registering, so the stored flag is updated even if
                    // the push call fails.
                    setAllPreference(TrendTrackerSettings.this, checked);

                    // Registration uses the sender id from resources; unchecking only unregisters.
                    if (checked)
                        PushPreferences.register(getApplicationContext(),
                                               getString(R.string.c2dm_sender_id));
                    else
                        PushPreferences.unregister(getApplicationContext());

                    // Returning true lets the checkbox keep its new state.
                    return true;
                }
            });
    }

    /**
     * Accepts no fragment name: the screen loads its preferences itself and has no fragments.
     */
    @Override
    protected boolean
    isValidFragment(String s)
    {
        return false;
    }

    @Override
    protected void
    onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK with request code 10 has any effect; cancelled and other results are
        // ignored.
        switch (resultCode)
        {
            case RESULT_OK:

                switch (requestCode)
                {
                    case 10:
                        Toast.makeText(this, R.string.share_auth_ok, Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    @Override
    protected void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The preferences must be added before bindAllPreference, because findPreference looks the
        // checkbox up by key in this hierarchy.
        addPreferencesFromResource(R.xml.preferences);

        Bundle data = getIntent().getExtras();

        if (data != null)
        {
            boolean pushTwitter = data.getBoolean(BaseView.extrasLoginTwitter);
            boolean pushFacebook = data.getBoolean(BaseView.extrasLoginFb);
        }
        
        bindAllPreference();
    }

    @Override
    protected void
    onResume()
    {
        super.onResume();

        // Clears the shared static flag in RequestTokenActivity once this screen is back in front.
        if (RequestTokenActivity.tokenRequested)
        {
            RequestTokenActivity.tokenRequested = false;
        }
    }

    public static void
    setAllPreference(Context context, boolean enabled)
    {
        // Uses the app's default preferences file, the same file that preferences loaded from
        // R.xml.preferences use by default.
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean(context.getString(R.string.pref_all_key), enabled);
        // commit writes synchronously and returns only after the value has been stored.
        editor.commit();
    }

    public static boolean
    isAllPreferenceEnabled(Context context)
    {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing value counts as enabled, so on a fresh install the "all" preference reads
        // true.
        return appPrefs.getBoolean(context.getString(R.string.pref_all_key), true);
    }
}
