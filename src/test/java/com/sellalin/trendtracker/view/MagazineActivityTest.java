/*
 * Robolectric tests of the magazine grid screen, run against a stub feed server that the JUnit
 * rule builds anew for each test instance. Each test reaches the screen through
 * NewsSupport.openMagazine, which starts the app, taps slide-menu row 1 (news) or 2 (trends) and
 * waits for the grid to fill. Assertions then read the grid adapter's article groups, rows bound
 * on demand, the server's request log and the intents the activity starts. setUp calls
 * TestSupport.forgetModel, and tearDown empties the shared model's purchase list so a subscription
 * added by one test never reaches the next.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static com.sellalin.trendtracker.view.NewsSupport.grid;
import static com.sellalin.trendtracker.view.NewsSupport.openMagazine;
import static com.sellalin.trendtracker.view.NewsSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import net.zallaria.FileObjectCache;

import com.sellalin.trendtracker.TestSupport;

import com.sellalin.trendtracker.model.NewsArticleGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MagazineActivityTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@Before
	public void setUp() {
		TestSupport.forgetModel();
	}

	@After
	public void tearDown() {
		NewsSupport.unsubscribe();
	}

	/**
	 * Renders every grid group as bracketed ids: the first and second ids are appended as they
	 * are, and the third follows a comma. So "[9102,9104]" is a group holding 9102 with 9104 as
	 * its third id, while "[9101]" holds one article.
	 */
	private static String ids(MagazineActivity magazine) {
		StringBuilder text = new StringBuilder();
		for (NewsArticleGroup group : grid(magazine).getItems()) {
			text.append('[').append(group.hasFirst() ? group.getFirst().getId() + "" : "")
					.append(group.hasSecond() ? group.getSecond().getId() + "" : "")
					.append(group.hasThird() ? "," + group.getThird().getId() : "").append(']');
		}
		return text.toString();
	}

	/**
	 * Reads pixel (1,1) of the image's bitmap. The cast needs a BitmapDrawable, so this is only
	 * meaningful once a downloaded bitmap has been set.
	 */
	private static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void newsGridPutsFeaturedFirstAndOpensArticles() {
		MagazineActivity magazine = openMagazine(server, 1);
		// The five news articles form four groups, with 9103 placed ahead of 9102.
		assertEquals("[9101][9103][9102,9104][9105]", ids(magazine));
		// Without a subscription the feed comes from index.xml and no paged /article request is
		// made, unlike the subscriber test below.
		assertTrue(server.requests("/article").isEmpty());
		assertFalse(server.requests("/mobile_feed/en/news/index.xml").isEmpty());
		String picture = "http://mobile.feeds.example/assets/gallery/news/2024/09/9101_1_l.jpg";
		ListView list = magazine.findViewById(R.id.listview);
		// Matching the featured image's pixel against the cached bitmap proves that the downloaded
		// large picture, not a placeholder, was bound into the first row.
		waitUntil(() -> FileObjectCache.getInstance().isFresh(picture) && list.getChildCount() > 0
				&& pixel(list.getChildAt(0).findViewById(R.id.magazine_featured_pic))
						== FileObjectCache.getInstance().getBitmap(picture).getPixel(1, 1));

		// Row 2's right item is 9104. Its ARTICLE_POSITION_KEY of 3 is its index in the flat order
		// 9101, 9103, 9102, 9104, 9105.
		row(magazine, 2).findViewById(R.id.magazine_grid_right_item).performClick();
		Intent article = nextStarted(magazine);
		assertEquals(NewsArticleView.class.getName(), article.getComponent().getClassName());
		assertEquals(9104L, article.getLongExtra("ARTICLEID", 0));
		assertEquals(3, article.getIntExtra("ARTICLE_POSITION_KEY", -1));
		assertEquals(0, article.getIntExtra("NEWS_TYPE", -1));

		// Row 1 is the featured 9103. For a reader without a subscription the tap starts nothing
		// and shows the premium unlock dialog instead.
		row(magazine, 1).findViewById(R.id.magazine_feature_row).performClick();
		assertNull(nextStarted(magazine));
		assertEquals(magazine.getString(R.string.unlock_premium_dialog_article_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		magazine.findViewById(R.id.magazine_tab_gallery_header).performClick();
		assertEquals(DesignersView.class.getName(), nextStarted(magazine).getComponent().getClassName());
	}

	@Test
	public void gridCellPictureIsMeasuredSquare() {
		View row = row(openMagazine(server, 1), 2);
		// The width is exactly 1080 px and the height is unspecified, so the picture's height can
		// only come from its square container's width.
		row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		ViewGroup square = row.findViewById(R.id.magazine_grid_square_left);
		assertTrue(square.getMeasuredWidth() > 0);
		assertEquals(square.getMeasuredWidth(), square.getChildAt(0).getMeasuredHeight());
	}

	@Test
	public void trendsFromMenuPlayTheArticleVideo() {
		MagazineActivity magazine = openMagazine(server, 2);
		// Opening through menu row 2 selects the trends tab and loads the 92xx articles in the
		// same four-group pattern.
		assertTrue(magazine.findViewById(R.id.magazine_tab_trends_header).isSelected());
		assertEquals("[9201][9203][9202,9204][9205]", ids(magazine));
		waitUntil(() -> !server.requests("/assets/gallery/trends/2024/09/9201_1_l.jpg").isEmpty());

		row(magazine, 1).findViewById(R.id.picture_play_icon_featured).performClick();
		Intent video = nextStarted(magazine);
		assertEquals(VideoPlaybackView.class.getName(), video.getComponent().getClassName());
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/trends/2024/09/sheer_layering_",
				video.getStringExtra("VIDEO_URL"));
	}

	@Test
	public void retryReloadsAfterAFailedLoad() {
		MagazineActivity magazine = openMagazine(server, 1);
		// The news grid loads while the server is up. Switching tabs with the server down must
		// then empty the grid and show the retry button.
		server.setDown(true);
		magazine.findViewById(R.id.magazine_tab_trends_header).performClick();
		View retry = magazine.findViewById(R.id.no_connection_btn_retry);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(0, grid(magazine).getCount());

		server.setDown(false);
		retry.performClick();
		// Four groups is the trends feed's grouping, so the retry reloaded the tab that failed.
		waitUntil(() -> grid(magazine).getCount() == 4);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void subscriberGetsPagedFeedAndFurtherPagesOnScroll() {
		NewsSupport.subscribe();
		// A limit of 2 makes the subscriber feed ask for two articles per /article request.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putInt("PRO_NEWS_TRENDS_ARTICLE_LIMIT_TAG", 2).commit();
		MagazineActivity magazine = openMagazine(server, 1);
		assertTrue(server.requests("/article").get(0).uri.endsWith("article?type_id=&group_id=1&page=1&count=2"));

		ListView list = magazine.findViewById(R.id.listview);
		// Each pass scrolls down by one list height so the list reaches its end and asks for the
		// next page. Five articles at two per page take pages 1, 2 and 3 before the fourth group
		// appears.
		waitUntil(() -> {
			list.scrollListBy(list.getHeight());
			return grid(magazine).getItems().size() == 4;
		});
		assertEquals("[9101][9103][9102,9104][9105]", ids(magazine));
		assertEquals(3, server.requests("/article").size());
		assertTrue(server.requests("/article").get(1).uri.endsWith("article?type_id=&group_id=1&page=2&count=2"));
		assertTrue(server.requests("/article").get(2).uri.endsWith("article?type_id=&group_id=1&page=3&count=2"));

		// With a subscription, the same featured tap that showed the unlock dialog opens 9103.
		row(magazine, 1).findViewById(R.id.magazine_feature_row).performClick();
		assertEquals(9103L, nextStarted(magazine).getLongExtra("ARTICLEID", 0));
	}
}
