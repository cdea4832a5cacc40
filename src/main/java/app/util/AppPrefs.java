package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sellalin.trendtracker.view.R;

/**
 * Applications preferences layer.
 */
public class AppPrefs {
	
	//*****************************************************
    //Magic numbers other default values
    //*****************************************************
    private final static int MAX_PRO_NEWS_ARTICLES = 20;
	
    //*****************************************************
    //Save Methods
    //*****************************************************
    
    public static void saveSeasonId(Context context, long seasonId)
	{
		
		// commit() writes synchronously and blocks the caller until the value is stored.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("SEASON_ID", seasonId);
		editor.commit();
		
	}

    //*****************************************************
    //Getter methods
    //*****************************************************
    public static int getFavouritesLimit(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 5 when the value was never stored.
        return prefs.getInt("FAVOURITES_BASIC_LIMI_TAG", 5);
    }

    public static String getDefaultLanguage(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("DEFAULT_LANGUAGE", null);
    }

    public static int getProArticleLimit(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("PRO_NEWS_TRENDS_ARTICLE_LIMIT_TAG", MAX_PRO_NEWS_ARTICLES);
    }
    
    public static long getSeasonId(Context context)
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 means no season has been saved.
        return prefs.getLong("SEASON_ID", 0);
    }

    //*****************************************************
    //Other methods
    //*****************************************************

    /**
     * Returns whether the rate prompt was already shown; marks it as shown on the first call.
     */
    public static boolean consumeRateAppPrompt(Context context)
    {
        boolean shown = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The first call returns false and flips the flag, so every later call returns true.
        shown = prefs.getBoolean("RATE_APP_SHOWN", false);

        if(!shown)
        {
            //Change the preference to shown
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("RATE_APP_SHOWN", true);
            editor.commit();
        }

        return shown;
    }

    /**
     * Is this the first launch of the current version? The flag is cleared once read.
     * @param context Context
     * @return boolean - true on the first call for this version
     */
    public static boolean isFirstLaunchVersion(Context context)
    {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is the version string resource, so each new version string starts again at true.
        boolean newVersion = prefs.getBoolean(context.getString(R.string.version), true);

        if(newVersion)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(context.getString(R.string.version), false);
            editor.commit();
        }

        return newVersion;
    }

    /**
     * Setting the application launch counter
     */
    public static void saveAppLaunchCount(Context context, int appLaunchCount)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("APP_LAUNCH", appLaunchCount);
        editor.commit();
    }

    /**
     * Return the number of times the app has been opened
     */
    public static int getAppLaunchCount(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("APP_LAUNCH", 0);
    }

    /**
     * Sets the default language for all country content; null removes it
     */
    public static void setDefaultLanguage(Context context, String language)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Removing the key makes getDefaultLanguage return null again.
        if(language == null)
            editor.remove("DEFAULT_LANGUAGE");
        else
            editor.putString("DEFAULT_LANGUAGE", language);
        editor.commit();

    }
	
}
