/*
 * Robolectric tests of the video gallery, reached the way the app reaches it: the router starts
 * the landing page, the landing page returns DESIRED_VIEW 12 as its result, and the router then
 * opens the gallery. Tests cover the free list, a subscriber's saved season, a show not yet
 * cached, and a retry after a failed season search. Subscribing goes through the shared purchases
 * model, which tearDown resets.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import app.util.AppPrefs;

import com.sellalin.trendtracker.TestSupport;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class VideoGalleryActivityTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@After
	public void tearDown() {
		TrendTrackerModel.getModel().getPurchasesModel().reset();
	}

	/** The landing page hands view 12 back to the router, which opens the video gallery. */
	private VideoGalleryActivity openVideoGallery() {
		TrendTrackerView router = TestSupport.startRouter();
		Activity landing = follow(router);
		// Delivers the landing page's result by hand, as if it had finished with view 12 chosen.
		shadowOf(router).receiveResult(landing.getIntent(), Activity.RESULT_OK, new Intent().putExtra("DESIRED_VIEW", 12));
		return follow(router);
	}

	@Test
	public void viewTwelveShowsTheVideoShowsAndATapPlaysOne() {
		VideoGalleryActivity videos = openVideoGallery();
		GridView grid = DesignersViewTest.loadedGrid(videos, R.id.video_grid);
		// names joins each show name with a trailing semicolon.
		assertEquals("Lune Vasquez;Harlan Mercer;", DesignersViewTest.names(grid));
		DesignersViewTest.assertNoStateShown(videos);
		DesignersViewTest.tap(grid, 0);
		// The URL ends at "show_" because the player appends the chosen bitrate's file suffix, as
		// VideoPlaybackViewTest shows.
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/catwalk/ss25/lune-vasquez/show_", playedUrl(videos));
	}

	@Test
	public void subscriberSeesTheSavedSeasonsVideosAndAnUncachedShowIsFetchedFirst() {
		DesignersViewTest.subscribe();
		// Season 40 is stored before the gallery opens, so the subscriber's list comes from that
		// season.
		AppPrefs.saveSeasonId(RuntimeEnvironment.getApplication(), 40);
		VideoGalleryActivity videos = openVideoGallery();
		GridView grid = DesignersViewTest.loadedGrid(videos, R.id.video_grid);
		assertEquals("Atelier Okonkwo;", DesignersViewTest.names(grid));
		DesignersViewTest.tap(grid, 0);
		// The tapped show is not in the cache yet, so its event is fetched before the player is
		// started.
		waitUntil(() -> server.requests().toString().contains("events?id=4002"));
		waitUntil(() -> shadowOf(videos).peekNextStartedActivity() != null);
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/catwalk/aw24/atelier-okonkwo/show_", playedUrl(videos));
	}

	@Test
	public void subscribersRetryAfterTheSeasonSearchFailedShowsTheSeasonsVideos() {
		DesignersViewTest.subscribe();
		AppPrefs.saveSeasonId(RuntimeEnvironment.getApplication(), 40);
		TrendTrackerView router = TestSupport.startRouter();
		Activity landing = follow(router);
		// Waiting for the landing page to load before taking the server down makes only the
		// gallery's season search fail.
		TestSupport.waitForLanding(landing);
		server.setDown(true);
		shadowOf(router).receiveResult(landing.getIntent(), Activity.RESULT_OK, new Intent().putExtra("DESIRED_VIEW", 12));
		VideoGalleryActivity videos = follow(router);
		View retry = videos.findViewById(R.id.no_connection_btn_retry);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		server.setDown(false);
		retry.performClick();
		assertEquals("Atelier Okonkwo;", DesignersViewTest.names(DesignersViewTest.loadedGrid(videos, R.id.video_grid)));
	}

	private static String playedUrl(Activity from) {
		// nextStarted gives null when nothing was started, so a missing player fails here with a
		// NullPointerException.
		Intent player = nextStarted(from);
		assertEquals(VideoPlaybackView.class.getName(), player.getComponent().getClassName());
		return player.getStringExtra("VIDEO_URL");
	}
}
