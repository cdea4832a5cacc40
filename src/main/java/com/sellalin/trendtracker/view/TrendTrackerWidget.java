/*
 * Drives a home-screen widget that shows one news title and thumbnail at a time, with arrows to
 * step up or down through the list. The provider stores whether a widget is placed in shared
 * preferences, and onUpdate starts UpdateService only while that flag is set. Each time the
 * service starts, it loads the saved index, reads the direction from the intent data and asks
 * FeedLoader to load the news. Once setNews is given a model, it queues every thumbnail into the
 * file cache. onSuccess counts the downloads and, when that count reaches the article count,
 * updateWidget builds the views, pushes them and stops the service. Errors stop the service, and
 * retryFetch re-registers a connectivity monitor up to four times.
 */
package com.sellalin.trendtracker.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RemoteViews;

import app.feed.FeedLoader;
import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import com.sellalin.trendtracker.broadcast_receiver.AlarmReceiver;
import com.sellalin.trendtracker.broadcast_receiver.ConnectivityMonitor;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;
import java.util.List;

public class TrendTrackerWidget extends AppWidgetProvider {

	/**
	 * Reassigned on every call, so it holds no state between calls.
	 */
	private SharedPreferences prefs;
	
	private void setHomeWidgetEnabled(Context context, boolean enable){
		prefs = context.getSharedPreferences("BG_SERVICE_PREFS", 0);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the flag is already saved when onUpdate runs later.
		editor.putBoolean("WIDGET_HOME_KEY", enable);
		editor.commit();
	}
	
	private boolean isHomeWidgetEnabled(Context context){
		prefs = context.getSharedPreferences("BG_SERVICE_PREFS", 0);
		// Defaults to false, so onUpdate ignores updates until onEnabled has set the flag.
		return prefs.getBoolean("WIDGET_HOME_KEY", false);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// The framework calls onDisabled when the last instance of the widget is removed. Clearing
		// the flag stops future updates, and cancelling the alarm ends the periodic refresh.
		setHomeWidgetEnabled(context, false);
		cancelAlarm(context);
		
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", 60, context);
		tracker.trackEvent("TrendTrackerWidget", "removed", null, 0);
        tracker.stopSession();
		
		super.onDisabled(context);
	}

	private void cancelAlarm(Context context){
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Must build the same intent with the same request code as scheduleAlarm; otherwise the
		// PendingIntent would not match and the alarm would keep firing.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		alarmManager.cancel(pendingIntent);
	}
	
	@Override
	public void onEnabled(Context context) {
		setHomeWidgetEnabled(context, true);
		
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", 60, context);
		tracker.trackEvent("TrendTrackerWidget", "added", null, 0);
        tracker.stopSession();	
        
		super.onEnabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent){
		final Bundle extras = intent.getExtras();
		// Deletion broadcasts are handled here, with a single widget id. An invalid id is ignored,
		// and every other action goes to the base dispatcher.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
			final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			super.onReceive(context,intent);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		// appWidgetIds are not used, because updateWidget updates all instances through the
		// provider's ComponentName.
		if(isHomeWidgetEnabled(context)){
			Intent i = new Intent(context, UpdateService.class);
			context.startService(i);			
		}
	}

	/**
	 * bitmapCache maps positions in the thumbnails list to bitmaps. loadedCount is static and
	 * counts onSuccess callbacks since the last start. retryCount is also static, so it carries
	 * across service instances and is reset only when an image is displayed.
	 */
	public static class UpdateService extends Service implements DownloadCallback {
		private FileObjectCache imageLoader = null;
		private FeedLoader articleLoader = null;
		private List<String> thumbnails = null;
		private int currentIndex;
		private Bitmap currentImage = null;
		private Bitmap loadedImage = null;
		private HashMap<Integer,Bitmap> bitmapCache = null;
		private NewsModel news = null;
		private int articleCount = 0;
		private RemoteViews widgetViews;
		private boolean reverse = false;
		private static int loadedCount;
		private ConnectivityMonitor connectivityMonitor;
		private SharedPreferences indexPrefs;
		private static int retryCount;
		
		/**
		 * Created when the service is constructed, so handleMessage, and with it retryFetch, runs
		 * on the service's thread rather than on the sleeping thread in delayedRefresh.
		 */
		private Handler refreshHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg){
				//try to refresh again.
				retryFetch();
			}
			
		};
		
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		private void advanceIndex(){
			// Wraps at both ends. Example: with 4 articles, going backward from 0 gives 3, and
			// going forward from 3 gives 0.
			if(reverse){
				currentIndex = currentIndex - 1;
				if(currentIndex < 0){
					currentIndex = articleCount - 1;
				}					
			} else{
				currentIndex = currentIndex + 1;
				if(currentIndex >= articleCount){
					currentIndex = 0;
				}					
			}
		}
		
		private void retryFetch(){
			retryCount++;
			// Counts 1 to 4 register a new connectivity monitor; the fifth call unregisters it and
			// stops the service.
			if(retryCount < 5){
				//reschedule the fetch process
				connectivityMonitor = new ConnectivityMonitor();
				connectivityMonitor.register(this);
			} else {
				//too many retries, give up
				if(connectivityMonitor != null){
					connectivityMonitor.unregister(this);
				}
				stopSelf();
			}
		}
		
		private void initImageLoader(){
			imageLoader = FileObjectCache.getInstance();
			imageLoader.init(this);
		}
		
		@Override
		public void onError(String url,Exception ex) {
			stopSelf();
		}
		
		private void saveIndex() {
			// Shares INDEX_PREFS and INDEX_PREFS_KEY with loadIndex, so the next start resumes
			// from the article that was last shown.
			indexPrefs = getSharedPreferences("INDEX_PREFS", 0);
			SharedPreferences.Editor editor = indexPrefs.edit();
			editor.putInt("INDEX_PREFS_KEY", currentIndex);
			editor.commit();
		}
		
		private void updateWidget() {
			widgetViews = buildViews(this);
			// When buildViews returns null (no articles, or no image yet for the index), the
			// service is not stopped here.
			if(widgetViews != null) {
				ComponentName thisWidget = new ComponentName(this, TrendTrackerWidget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				manager.updateAppWidget(thisWidget, widgetViews);
				
				stopSelf();
			}
		}
		
		@Override
		public void onProgress(String url, int progress) {			
		}
		
		@Override
		public void onCreate() {
			super.onCreate();
		}
		
		@Override
		public void onDestroy() {			
			super.onDestroy();
			// Resetting loadedCount here and again in onStart keeps a stale count from triggering
			// an early update.
			loadedCount = 0;
			//unregistering just in case
			if(connectivityMonitor != null){
				connectivityMonitor.unregister(this);
			}
		}
		
		@Override
		public void onStart(Intent intent, int startId) {
			// The index is loaded before advanceIndex runs in buildViews. The counter and bitmap
			// cache are reset before the news is requested, so download callbacks count from zero.
			currentIndex = loadIndex();
			readDirection(intent);
			loadedCount = 0;
			bitmapCache = new HashMap<Integer, Bitmap>();
			initImageLoader();
			loadNews("news");
			super.onStart(intent, startId);
		}

		private void readDirection(Intent intent) {
			Uri data = intent.getData();
			
			// No data means the start came from the alarm or from onUpdate. That schedules the
			// repeating alarm and moves forward; "UP" moves backward, and anything else, such as
			// "DOWN", moves forward.
			if(data == null){
				//this is called when a new update is needed.
				scheduleAlarm(this, 30);
				reverse = false;
			} else if( data.toString().equals("UP")){
				reverse = true;
			} else{
				reverse = false;
			}
			
		}

		private int loadIndex() {
			indexPrefs = getSharedPreferences("INDEX_PREFS", 0);
			return indexPrefs.getInt("INDEX_PREFS_KEY", 0);
		}
		
		public void loadNews() {
			loadNews("news");
		}
		
		private void loadNews(String docName){
			articleLoader = new FeedLoader(this);
			articleLoader.loadNews();
			// news is taken straight from the shared model, and setNews may replace it later.
			news = (NewsModel)TrendTrackerModel.getModel().findDocumentObject(docName);
		}
		
		private RemoteViews buildViews(Context context){
			Intent artIntent = new Intent(context, TrendTrackerView.class);
			artIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			
			articleCount = news.getArticleCount();
			// With no articles, returning null leaves the widget unchanged.
			if(articleCount == 0){
				return null;
			}
			
			// The index advances before it is read. Example: with a saved index of 2, forward
			// direction and 5 articles, article 3 is shown and 3 is saved.
			advanceIndex();
			String articleContent = null;
			long id = 0L;
			
			id = news.getArticleIds().get(currentIndex);
			articleContent = news.getArticle(id).getTitle();

			// currentImage is replaced only when the new index has a cached bitmap.
			if(bitmapCache.containsKey(currentIndex)){
				currentImage = bitmapCache.get(currentIndex);
			}
			
			Bundle extras = new Bundle();
			extras.putLong("ARTICLEID", id);
			extras.putInt("NEWSTYPE", 0);
			extras.putBoolean("NEWSTYPE", true);
			extras.putBoolean("FROM_WIDGET", true); 
			artIntent.putExtras(extras);
			
			// All three PendingIntents use request code 0. The up and down service intents differ
			// by data URI, so they stay distinct, and FLAG_UPDATE_CURRENT refreshes the article
			// extras on every build.
			PendingIntent pendInt = PendingIntent.getActivity(context, 0, artIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			Intent downIntent = new Intent(this, UpdateService.class);
			downIntent.setData(Uri.parse("DOWN"));
			PendingIntent downPendingIntent = PendingIntent.getService(context, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			Intent upIntent = new Intent(this, UpdateService.class);
			upIntent.setData(Uri.parse("UP"));
			PendingIntent upPendingIntent = PendingIntent.getService(context, 0, upIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			
			if(currentImage != null){
				views.setTextViewText(R.id.article_content_txt, articleContent);
				views.setImageViewBitmap(R.id.widget_image, currentImage);
		        retryCount = 0; //if we get the bitmap for this index we can reset the retryCount
				
		        //Save the current index as the last preference, so the next refresh starts from it.
				saveIndex();
				
				views.setOnClickPendingIntent(R.id.relative_left_rect, pendInt);
				views.setOnClickPendingIntent(R.id.arrow_up, upPendingIntent);
				views.setOnClickPendingIntent(R.id.arrow_down, downPendingIntent);
				return views;				
			}		    			
			return null;
		}
		
		private void scheduleAlarm(Context context, int minutesToUpdate){
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			long currentTime = SystemClock.elapsedRealtime();
			
			//no more then one alarm at a time.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime + minutesToUpdate*60*1000, minutesToUpdate*60*1000, pendingIntent);
		}

		@Override
		public void onSuccess(String url) {
			//called every time a file is downloaded; once all are loaded the widget is updated.
			int index = thumbnails.indexOf(url);
			// A URL that is not in thumbnails gives -1 and is not cached, but it still counts
			// toward loadedCount.
			if(index > -1 && !bitmapCache.containsKey(index)){
				FileObjectCache fileObject = FileObjectCache.getInstance();
				loadedImage = fileObject.getBitmap(thumbnails.get(index));
				bitmapCache.put(index, loadedImage);
			}
			
			loadedCount++;
			// Example: with 5 articles, the widget updates only after the fifth callback.
			if(articleCount == loadedCount){
				updateWidget();
			}
		}
		
		public void delayedRefresh(){
			//retry the fetch after a short delay.
			Thread thisThread = new Thread(){
				
				@Override
				public void run(){
					try {
						// Waits 5 seconds off the main thread before handing control back through
						// refreshHandler.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					refreshHandler.sendEmptyMessage(0);
				}
			};
			thisThread.start();
		}
		
		public void setNews(NewsModel model){
			news = model;
            // A null model changes nothing else. An empty thumbnail list starts no downloads, so
            // onSuccess is never called and the widget is not updated.
            if(news != null){
            	articleCount = news.getArticleCount();
            	//we need to know if we need to load the images to the file cache.
            	thumbnails = news.getThumbnails();
            	if(thumbnails.size() > 0){
            		FileObjectCache fileobject = FileObjectCache.getInstance();
            		// Passes this service as the callback, so each finished download reaches
            		// onSuccess and each failure reaches onError.
            		fileobject.enqueueAll(thumbnails, this, true);
            	}
            }
		}
		
		public void handleError(Exception ex) {
			// Any error ends the service without touching the widget.
			stopSelf();
			ex.printStackTrace();
		}
	}
}
