/*
 * Robolectric tests of the video player, built directly with a clip URL prefix and key. The player
 * first asks for a bitrate, then downloads that clip through the file cache and plays the local
 * copy, or shows an error and closes when the download fails. The default locale is captured per
 * test instance and restored afterwards, since one test switches it to French.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import app.feed.FeedController;

import com.sellalin.trendtracker.TestSupport;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackViewTest {

	/**
	 * The player adds the bitrate's file suffix to this prefix: the negative choice asks for the
	 * 240 file, the positive one for the 440 file.
	 */
	private static final String PREFIX = "http://mobile.feeds.example/assets/videos/progressive/catwalk/look01_";
	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private final Locale startLocale = Locale.getDefault();

	@Before
	public void setUp() {
		TestSupport.launch();
	}

	@After
	public void tearDown() {
		Locale.setDefault(startLocale);
	}

	private VideoPlaybackView player(boolean highBitrate) {
		Intent intent = new Intent().putExtra("VIDEO_URL", PREFIX).putExtra("VIDEO_KEY", "4101");
		VideoPlaybackView player = Robolectric.buildActivity(VideoPlaybackView.class, intent).setup().get();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getButton(highBitrate ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the button click posted to the main looper before the test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void chosenBitrateClipIsDownloadedThroughTheCacheAndPlayed() {
		Locale.setDefault(Locale.FRENCH);
		VideoPlaybackView player = player(false);
		VideoView video = player.findViewById(R.id.video_view);
		waitUntil(() -> shadowOf(video).getVideoPath() != null);

		assertEquals(1, server.requests("look01_240_1_33_aac.mp4").size());
		// A path under the app's files directory shows that the clip plays from the downloaded
		// copy.
		assertTrue(shadowOf(video).getVideoPath().startsWith(player.getFilesDir().getPath()));
		assertTrue(FeedController.buildUrl(player, "news").contains("/fr/"));
	}

	@Test
	public void failedDownloadShowsErrorAndCloses() {
		server.setDown(true);
		VideoPlaybackView player = player(true);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The error dialog is detected as a newer dialog than the bitrate choice.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != choice);
		assertEquals(1, server.requests("look01_440_1_33_aac.mp4").size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
