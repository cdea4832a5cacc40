/*
 * Application subclass whose onCreate only runs the default Application setup.
 */
package com.sellalin.trendtracker.view;

import android.app.Application;

public class TrendTrackerAcraCrash extends Application
{
    @Override
    public void
    onCreate()
    {
        super.onCreate();
    }
}
