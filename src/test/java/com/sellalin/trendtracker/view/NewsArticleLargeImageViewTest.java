/*
 * Tests of the full-screen picture screen and of the image view that feeds it. One test opens a
 * subscriber's featured article, taps its picture row and checks that the large screen fetches the
 * xl image once and hides its progress bar. The other drives ScalableCachedImageView with a stub
 * cache whose deferred answers arrive late and in request order. Both setUp and tearDown empty the
 * shared model's purchase list, so each test starts and ends without a subscription.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static com.sellalin.trendtracker.view.NewsSupport.openArticle;
import static com.sellalin.trendtracker.view.NewsSupport.openMagazine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.sellalin.common.widget.ScalableCachedImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zallaria.BitmapCallback;
import net.zallaria.DownloadCallbackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// The large picture opens only for subscribers, so one is added first.
		NewsSupport.subscribe();
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		ListView list = ((ViewGroup) ((ViewFlipper) viewer.findViewById(R.id.article_view_flipper_view)).getCurrentView())
				.findViewById(android.R.id.list);
		// Row 2 of the flipper's current page is the picture row.
		ImageView picture = list.getAdapter().getView(2, null, list).findViewById(R.id.picture);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		picture.performClick();

		NewsArticleLargeImageView large = follow(viewer);
		// VISIBLE is 0, so this waits until the progress bar is hidden or gone.
		waitUntil(() -> large.findViewById(R.id.news_article_large_progress).getVisibility() != 0);
		assertTrue(((ImageView) large.findViewById(R.id.news_article_large_image)).getDrawable() instanceof BitmapDrawable);
		assertEquals(1, server.requests("/news/2024/09/9101_1_xl.jpg").size());
	}

	@Test
	public void pictureFedByAnImageAdapterKeepsAndReportsTheNewBitmap() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		List<Runnable> lateAnswers = new ArrayList<>();
		List<Bitmap> reported = new ArrayList<>();
		ScalableCachedImageView picture = new ScalableCachedImageView(host);
		picture.setImageCacheObserver(reported::add);
		// requestBitmap defers its answer into lateAnswers, while requestBitmapSync answers at
		// once with first for "first.jpg" and second for any other url.
		picture.setImageCache(new DownloadCallbackAdapter() {
			@Override
			public void requestBitmap(String url, BitmapCallback listener) {
				lateAnswers.add(() -> requestBitmapSync(url, listener));
			}

			@Override
			public void requestBitmapSync(String url, BitmapCallback listener) {
				listener.onBitmapLoaded(url.equals("first.jpg") ? first : second);
			}
		});
		picture.loadImage("first.jpg", R.drawable.dummy_news_icon_full_screen, host);
		picture.loadImage("second.jpg", R.drawable.dummy_news_icon_full_screen, host);
		// Runs the deferred answers in request order, so the answer for first.jpg arrives before
		// the newer second.jpg one.
		lateAnswers.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(second, ((BitmapDrawable) picture.getDrawable()).getBitmap());
		// The view keeps only the newest bitmap, but the observer is told of both, in arrival
		// order.
		assertEquals(Arrays.asList(first, second), reported);
	}
}
