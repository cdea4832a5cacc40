/*
 * Acts as the launcher activity that routes the user between the app's screens. Every screen is
 * started for a result, so control comes back here each time one finishes. onCreate sets up the
 * shared singletons (analytics tracker, feed controller, model, image cache), parses the bundled
 * country list, syncs push registration and opens the splash screen. If the activity is launched
 * with extras it skips all of that and goes straight to the landing page. onActivityResult reads
 * DESIRED_VIEW from a finished screen and opens the next one. showView and handleError post their
 * work to the UI thread.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import app.feed.CountriesParser;
import app.feed.FeedController;
import app.lib.mobile.util.PushPreferences;
import net.zallaria.FileObjectCache;
import app.xml.XmlDocumentParser;

import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TrendTrackerView extends Activity  {
	/**
	 * Static so that trackPageView can be called from other classes; it stays null until onCreate
	 * runs, and trackPageView ignores calls before then.
	 */
	public static GoogleAnalyticsTracker tracker;
	FeedController feedController = null;
	TrendTrackerModel model = null;
	FileObjectCache imageLoader = null;
	/**
	 * Makes sure the launch intent's extras are forwarded only once, to whichever of
	 * openLandingPage or openTrends runs first. Later calls pass an empty bundle.
	 */
	boolean externalRequestConsumed = false;
	/**
	 * Set in onCreate and never reset in this class.
	 */
	public static boolean started = false;
	
	public static void trackPageView(String pageName) {
		if(tracker != null) {
			tracker.trackPageView(pageName);
		}		
	}
	
	/**
	 * Matching states do nothing; only a mismatch between the setting and the registration
	 * triggers register or unregister.
	 */
	private void pushNotificationSync(){
		boolean enabled = TrendTrackerSettings.isAllPreferenceEnabled(this);
		boolean registered = PushPreferences.isRegistered(this);
		
		if(enabled && !registered) {
			PushPreferences.register(this, getString(R.string.c2dm_sender_id));
		} else if(!enabled && registered){
			PushPreferences.unregister(this);
		}
	}
	
	private void trackFirstRun(){
		final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to true, so only the first launch on a device records the device model
		// and API level into custom variable slots 1 and 2.
		boolean firstTime = preference.getBoolean("PREFS_FIRST_TIME_KEY", true);
		if(firstTime){
			SharedPreferences.Editor edit = preference.edit();
			edit.putBoolean("PREFS_FIRST_TIME_KEY", false);
			edit.commit();
			
			//track first run
			tracker.setCustomVar(1,"Device_Model",Build.MODEL,1);
			tracker.setCustomVar(2,"API_Version",Build.VERSION.SDK,1);
		}
	}
	
	public TrendTrackerModel getModel(){
		return model;
	}
	
	/**
	 * Closes a child started with request code 1; onActivityResult ignores results for that code.
	 */
	public void finishSplash(){
		this.finishActivity(1);
	}
	
	public void openDesigners(){
		Intent desInt = new Intent(this, DesignersView.class);
		this.startActivityForResult(desInt, 3);
	}
	
	/**
	 * Uses request code 4, which onActivityResult routes through the DESIRED_VIEW switch when the
	 * child finishes.
	 */
	public void openLandingPage(){
		Intent landingInt = new Intent(this, LandingPageActivity.class);
		
		Bundle data = new Bundle();
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			if(!externalRequestConsumed) {
				externalRequestConsumed = true;
				data.putAll(extras);
			}
		}
		landingInt.putExtras(data);
		this.startActivityForResult(landingInt, 4);
	}
	
	public void openSplash(){
		Intent splashInt = new Intent(this, SplashView.class);
		this.startActivityForResult(splashInt, 0);
	}
	
	public void openTrends(){
		Intent trendsInt = new Intent(this, TrendsView.class);
		Bundle data = new Bundle();
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			if(!externalRequestConsumed) {
				externalRequestConsumed = true;
				data.putAll(extras);
			}
		}
		trendsInt.putExtras(data);
		
		this.startActivityForResult(trendsInt, 5);
	}
	
	public void openVideoGallery(){
		Intent videoGallery = new Intent(this, VideoGalleryActivity.class);
		this.startActivityForResult(videoGallery,12);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int appModule;
		
		// Request codes 0, 3, 4, 5, 6 and 12 come from the open methods in this class. For these,
		// result 0 closes the app and -1 opens the screen named in DESIRED_VIEW.
		switch (requestCode) {
			// Splash result: 0 finishes the app, and -1 (RESULT_OK) moves on to the landing page.
			case 0 : 				
				if(resultCode == 0){
					//close the application
					this.finish();
				} else if(resultCode == -1){
					openLandingPage();
				}
			break;
			// Nothing to do for code 1.
			case 1 : 
			break;
			case 3 : 
			case 4 :
			case 5 : 
			case 6 : 
			case 12 :
				// Example: a screen that returns -1 with DESIRED_VIEW 5 logs "TrendsView" and
				// opens the trends screen with code 5, which brings control back here again.
				if(resultCode == 0){
					//close the application
					this.finish();
				} else if(resultCode == -1){
					// A -1 result must carry extras, because DESIRED_VIEW is read from them
					// without a null check.
					final Bundle extras = data.getExtras();
					appModule = extras.getInt("DESIRED_VIEW");
					switch (appModule) {
						case 3: 
							tracker.trackPageView("DesignersView");
							openDesigners();
							break;
						case 4:
							tracker.trackPageView("NewsView");
							openLandingPage();
							break;
						case 5:
							tracker.trackPageView("TrendsView");
							openTrends();
							break;
						case 6:
							tracker.trackPageView("StoreFinderView");
							openStoreFinder();
							break;
						case 12 :
							tracker.trackPageView("VideoGalleryView");
							openVideoGallery();
							break;
						// Any unlisted value falls back to the landing page.
						default:
							//we shouldn't get here.
							openLandingPage();
							break;
					}
				}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		started = true;
		// requestWindowFeature has to come before setContentView, or the platform rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", 60, this);
		
		
		feedController = FeedController.getFeedInstance();
		feedController.setView(this);
		model = TrendTrackerModel.getModel();
		
		imageLoader = FileObjectCache.getInstance();
		imageLoader.init(this);
		
		// An external launch returns early, which skips country parsing, push sync, first-run
		// tracking and the splash screen.
		if(getIntent().getExtras() != null) {
			openLandingPage();
			return;
		}
	
		// Any failure while parsing countries.xml is only printed, and startup carries on.
		try{
			XmlDocumentParser xmlDocument = new XmlDocumentParser();
			xmlDocument.setHandler(new CountriesParser());
			
			AssetManager am = this.getAssets();
			InputStream is = am.open("countries.xml");
			InputSource source = new InputSource(new BufferedInputStream(is));
			xmlDocument.parse(source);
		} catch(ParserConfigurationException e){
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		pushNotificationSync();
	
		trackFirstRun();
		openSplash();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The image cache is a shared singleton, and it is cleared whenever this activity is
		// destroyed.
		imageLoader.clear();
	}
	
	public void openStoreFinder(){
		this.startActivityForResult(new Intent(this, StoreFinderMapView.class), 6);
	}
	
 	/**
 	 * resultCode is not used. Only views 3 to 6 are routed here; any other value, including 12,
 	 * opens the landing page.
 	 */
 	public void showView(final int view, int resultCode) {
 		Runnable doUpdateTask = new Runnable() {

			@Override
			public void run() {
				//finish the splash activity, if it is still running.
				finishSplash();
				if (view != 3 && view != 4 && view != 5 && view != 6) {
					openLandingPage();
					return;
				}
				try {
					switch (view) {
						case 3 : openDesigners();
							break;
						case 4: openLandingPage();
							break;
						case 5 : openTrends();
							break;
						case 6 : openStoreFinder();
							break;
					}
				} catch(Exception e) {
					//show an alert notifying about the problem
					showErrorDialog();
				}
			}

 		};
 		
 		runOnUiThread(doUpdateTask);
 		
	}

	/**
	 * ex is not inspected; every error leads to the same dialog.
	 */
	public void handleError (final Exception ex) {
		Runnable doUpdateTask = new Runnable() {
			
			@Override
			public void run() {
				//finish the splash activity, if it is still running.
				finishSplash();
				//show an alert notifying about the problem
				showErrorDialog();
				
			}
		};
		
		runOnUiThread(doUpdateTask);
	}
	
	/**
	 * Pressing OK sends the user to the landing page, so the app always recovers onto a screen.
	 */
	public void showErrorDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Error");
		dialog.setMessage("Downloading page");
		dialog.setButton(this.getResources().getText(R.string.ok), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//show the landing page.
				openLandingPage();
			}
		});
		
		dialog.show();
	}
}
