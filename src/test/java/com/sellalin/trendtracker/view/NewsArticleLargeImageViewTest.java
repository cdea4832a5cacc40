package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static com.sellalin.trendtracker.view.NewsSupport.openArticle;
import static com.sellalin.trendtracker.view.NewsSupport.openMagazine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class NewsArticleLargeImageViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@Before
	public void setUp() {
		NewsSupport.unsubscribe();
	}

	@After
	public void tearDown() {
		NewsSupport.unsubscribe();
	}

	@Test
	public void loadsTheLargePictureAndHidesItsProgressBar() {
		NewsSupport.subscribe();
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		ListView list = ((ViewGroup) ((ViewFlipper) viewer.findViewById(R.id.article_view_flipper_view)).getCurrentView())
				.findViewById(android.R.id.list);
		ImageView picture = list.getAdapter().getView(2, null, list).findViewById(R.id.picture);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		picture.performClick();

		NewsArticleLargeImageView large = follow(viewer);
		waitUntil(() -> large.findViewById(R.id.news_article_large_progress).getVisibility() != 0);
		assertTrue(((ImageView) large.findViewById(R.id.news_article_large_image)).getDrawable() instanceof BitmapDrawable);
		assertEquals(1, server.requests("/news/2024/09/9101_1_xl.jpg").size());
	}
}
