package com.sellalin.trendtracker.view;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;

/**
 * Tab host holding the news, trends and catwalk favourites, each tab running its own activity.
 */
public class FavouritesViewNew extends TabActivity {

    private void returnToTrendTracker() {
        Intent intent = new Intent(FavouritesViewNew.this, TrendTrackerView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Without the main screen having started, this sends the user to it with the activity
        // stack cleared above it, instead of building the tabs, and closes this screen.
        if (!TrendTrackerView.started) {
            returnToTrendTracker();
            finish();
            return;
        }

		// Must be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.favourite_tabs);

	    Resources res = getResources();
	    TabHost tabHost = getTabHost();  
	    TabHost.TabSpec spec;  // Reusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab

	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, FavNewsTab.class);

	    spec = tabHost.newTabSpec("news").setIndicator("News", res.getDrawable(R.drawable.icon_photos)).setContent(intent);

	    tabHost.addTab(spec);
	    intent = new Intent().setClass(this, FavTrendsTab.class);
	    spec = tabHost.newTabSpec("trends").setIndicator("Trends", res.getDrawable(R.drawable.icon_trends)).setContent(intent);
	    tabHost.addTab(spec);

	    intent = new Intent().setClass(this, FavCatwalkTab.class);
	    spec = tabHost.newTabSpec("catwalk").setIndicator("Catwalk", res.getDrawable(R.drawable.icon_designers)).setContent(intent);
	    tabHost.addTab(spec);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.favourites_menu, menu);
        return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case R.id.menu_fav_delete:
                // The delete item is consumed here without effect; FavTrendsTab toggles its own
                // delete mode in its own handler.
                return true;
            default:
            	return false;
    	}
	}
    
	@Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }
}
