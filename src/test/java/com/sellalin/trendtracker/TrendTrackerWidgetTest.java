/*
 * Drives the home-screen widget through its update service under Robolectric. A test creates a
 * widget or starts the service directly, then runs each service start the widget asks for until
 * the service stops itself. It then reads the widget's inflated view, the requests the feed server
 * logged and the alarm scheduled for refresh. The WidgetHost shadow makes an update sent for the
 * provider reach each widget it hosts, so getViewFor returns what the service pushed. The offline
 * test keeps the server down to check that the service waits for a connectivity broadcast and
 * starts again once the network is back.
 */
package com.sellalin.trendtracker;

import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.view.R;
import com.sellalin.trendtracker.view.TrendTrackerView;
import com.sellalin.trendtracker.view.TrendTrackerWidget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubs.server.FeedServer;

/**
 * Installs WidgetHost as the AppWidgetManager shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrendTrackerWidgetTest.WidgetHost.class)
public class TrendTrackerWidgetTest {

	/** The home screen: an update sent for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Resolves the provider's widget ids and forwards to the per-id overload, so views pushed
		 * by component show up in getViewFor.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * A fresh feed server for each test, so request logs and the down flag start clean.
	 */
	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the update service the widget last started, as the device does, until it stops itself. */
	private void runUpdate() {
		// Takes the most recent service start off the application's queue and consumes it, so
		// runUpdate is called once for each update the widget triggers.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(TrendTrackerWidget.UpdateService.class.getName(), start.getComponent().getClassName());
		// Creates the service and delivers one start command with flags 0 and start id 1.
		Service update = Robolectric.buildService(TrendTrackerWidget.UpdateService.class, start).create().startCommand(0, 1).get();
		// Idles the main looper until the service calls stopSelf, which marks the update done.
		waitUntil(() -> shadowOf(update).isStoppedBySelf());
	}

	/**
	 * Title of the article at the given position in the model's article id list, compared with
	 * what the widget shows.
	 */
	private String title(int index) {
		NewsModel news = TrendTrackerModel.getModel().getNews();
		return news.getArticle(news.getArticleIds().get(index)).getTitle();
	}

	@Test
	public void updateShowsArticleWithImageAndArrowsMove() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Creates one widget instance with the widget layout for the update service to fill.
		int id = shadowOf(manager).createWidget(TrendTrackerWidget.class, R.layout.widget);
		runUpdate();
		View widget = shadowOf(manager).getViewFor(id);
		TextView text = widget.findViewById(R.id.article_content_txt);
		// After the first update the widget shows the article at index 1.
		assertEquals(title(1), text.getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.widget_image)).getDrawable();
		// A decoded bitmap, 64 pixels wide, was set on the widget image.
		assertEquals(64, image.getBitmap().getWidth());
		// At least five requests under the gallery path show that images were fetched.
		assertTrue(server.requests("/assets/gallery/news/").size() >= 5);

		// Each arrow click starts the service again, hence runUpdate after it: down moves to index
		// 2, up back to index 1.
		widget.findViewById(R.id.arrow_down).performClick();
		runUpdate();
		assertEquals(title(2), text.getText().toString());
		widget.findViewById(R.id.arrow_up).performClick();
		runUpdate();
		assertEquals(title(1), text.getText().toString());

		// Tapping the left area opens the main activity with the shown article's id in the
		// ARTICLEID extra.
		widget.findViewById(R.id.relative_left_rect).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TrendTrackerView.class.getName(), opened.getComponent().getClassName());
		// Unboxes the Long id for comparison; getLongExtra returns the default 0 if the extra is
		// absent.
		assertEquals((long) TrendTrackerModel.getModel().getNews().getArticleIds().get(1), opened.getLongExtra("ARTICLEID", 0));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The update scheduled a repeating alarm every 30 * 60 * 1000 ms, i.e. thirty minutes.
		ShadowAlarmManager.ScheduledAlarm refresh = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(30 * 60 * 1000, refresh.getIntervalMs());
		try {
			// Firing the alarm's PendingIntent and idling the looper must lead to another start of
			// the update service.
			refresh.operation.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TrendTrackerWidget.UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void offlineUpdateWaitsForTheNetworkAndThenStartsAgain() {
		// The server refuses requests from the start, so the first feed load fails.
		server.setDown(true);
		Robolectric.buildService(TrendTrackerWidget.UpdateService.class, new Intent(app, TrendTrackerWidget.UpdateService.class))
				.create().startCommand(0, 1);
		Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Polls until the failed update has registered a receiver for connectivity changes.
		waitUntil(() -> shadowOf(app).hasReceiverForIntent(connectivity));
		// Exactly one news feed request was made, so the service does not keep retrying while
		// offline.
		assertEquals(1, server.requests("/compact/large/news.xml").size());

		server.setDown(false);
		// With the server back, the connectivity broadcast must start the update service again.
		app.sendBroadcast(connectivity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TrendTrackerWidget.UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
