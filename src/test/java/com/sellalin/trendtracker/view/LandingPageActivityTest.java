/*
 * Checks the landing screen's row of items and how it handles a failed load. The stub feed server
 * is started and stopped by each test rather than by a rule, so one test can restart it on altered
 * feed files. Purchases are reset before each test so earlier purchases don't carry into the
 * premium checks.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.sellalin.common.widget.HorizontialListView;
import com.sellalin.trendtracker.TestSupport;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.LandingPageModel;
import com.sellalin.trendtracker.model.ScheduleModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {

	private FeedServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() {
		server = FeedServer.start();
		TrendTrackerModel.getModel().getPurchasesModel().reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static ViewGroup items(Activity landing) {
		HorizontialListView list = landing.findViewById(R.id.landing_page_horizontal_list);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Waits for the first row to fill before callers index into it.
		waitUntil(() -> row.getChildCount() > 0);
		return row;
	}

	@Test
	public void newsItemOpensArticleAndPremiumItemOpensPremiumDialog() {
		LandingPageActivity landing = startApp(server);
		ViewGroup row = items(landing);

		row.getChildAt(0).performClick();
		Intent article = nextStarted(landing);
		assertEquals(NewsArticleView.class.getName(), article.getComponent().getClassName());
		// The id in the intent matches the model's first news article, so the first cell is that
		// article.
		assertEquals(9101L, article.getLongExtra("ARTICLEID", 0));
		assertEquals(9101L, TrendTrackerModel.getModel().getNews().getArticleModels().get(0).getId());

		// The second cell is premium for a free user: it shows a dialog and starts no activity.
		row.getChildAt(1).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(nextStarted(landing));
	}

	@Test
	public void galleryItemOpensItsEventAndVideoItemOpensPlayer() {
		LandingPageActivity landing = startApp(server);
		ViewGroup row = items(landing);
		LandingPageModel model = TrendTrackerModel.getModel().getLandingPageModel();
		// The first event cell sits at the news count plus the trends count minus one; for
		// example, 3 news and 2 trends put it at index 4. The video cell follows the schedule's
		// events.
		int galleries = model.getNewsModel().getArticleCount() + model.getTrendsModel().getArticleCount() - 1;
		ScheduleModel schedule = model.getScheduleModel();

		row.getChildAt(galleries).performClick();
		EventModel event = schedule.getEvent(schedule.getEventIds().get(0));
		// An event with gallery children opens the slideshow and one without opens venue info;
		// either way the event travels serialized as the EVENT byte array.
		Class<?> expected = event.getGallery().getChildren().size() > 0 ? GalleryView.class : VenueInfoView.class;
		Intent open = nextStarted(landing);
		assertEquals(expected.getName(), open.getComponent().getClassName());
		assertTrue(open.getByteArrayExtra("EVENT").length > 0);

		row.getChildAt(galleries + schedule.getEventCount()).performClick();
		Intent video = nextStarted(landing);
		assertEquals(VideoPlaybackView.class.getName(), video.getComponent().getClassName());
		assertTrue(video.getStringExtra("VIDEO_URL").startsWith("http://mobile.feeds.example/assets/videos/"));
	}

	@Test
	public void failedLoadShowsConnectionStateAndRetryLoadsAgain() {
		// With the server down, the splash finishes and shows an error dialog; its positive button
		// leads the router on to the landing screen, where retry shows.
		server.setDown(true);
		TrendTrackerView router = TestSupport.launch();
		Activity splash = TestSupport.follow(router);
		waitUntil(splash::isFinishing);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LandingPageActivity landing = TestSupport.follow(router);
		View retry = landing.findViewById(R.id.no_connection_btn_retry);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);

		server.setDown(false);
		retry.performClick();
		// More than four cells shows the retry loaded the feed, and the retry button hides again.
		assertTrue(items(landing).getChildCount() > 4);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void malformedFeedIsNotKeptSoRetryAfterTheMendDownloadsIt() throws Exception {
		// Copies the stub feeds into a temporary folder so one file can be broken without touching
		// the originals.
		Path feeds = folder.getRoot().toPath();
		for (File sample : new File("stubs/feeds").listFiles()) {
			Files.copy(sample.toPath(), feeds.resolve(sample.getName()));
		}
		Path mixed = feeds.resolve("mixed.xml");
		byte[] good = Files.readAllBytes(mixed);
		// Cuts mixed.xml to half its bytes, for example 1000 bytes down to 500, so it no longer
		// parses.
		Files.write(mixed, Arrays.copyOf(good, good.length / 2));
		server.stop();
		// The property points the restarted server at the copied folder and is cleared straight
		// after, so later servers use the default feeds.
		System.setProperty("stubs.feeds", feeds.toString());
		server = FeedServer.start();
		System.clearProperty("stubs.feeds");

		LandingPageActivity landing = startApp(server);
		View retry = landing.findViewById(R.id.no_connection_btn_retry);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);

		Files.write(mixed, good);
		retry.performClick();
		assertTrue(items(landing).getChildCount() > 4);
		// Two requests for the mixed index prove the broken copy wasn't kept and the retry
		// downloaded it again.
		assertEquals(2, server.requests("/mixed/index.xml").size());
	}
}
