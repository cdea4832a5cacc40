/*
 * Robolectric tests of the trends list screen against a fake feed server that the FeedServer rule
 * builds for each test. Each test opens the screen through NewsSupport and polls with waitUntil
 * until the asynchronous feed load fills the adapter. It then taps or long-presses rows and checks
 * the started intent, dialog or toast. Subscription is set through static NewsSupport calls, so it
 * is cleared both before and after every test, which keeps one test's subscriber state out of the
 * next whatever the run order.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.zallaria.FileObjectCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class TrendsViewTest {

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

	/**
	 * Builds a fresh row from the adapter with no view to recycle, so a row can be inspected even
	 * when the ListView has not laid it out.
	 */
	private static View row(TrendsView trends, int position) {
		ListView list = trends.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Reference pixel from the bitmap the shared file cache holds for a gallery path; the test
	 * waits for that cache entry to be fresh before calling this.
	 */
	private static int thumbnailPixel(String path) {
		Bitmap bitmap = FileObjectCache.getInstance().getBitmap("http://mobile.feeds.example/assets/gallery/" + path);
		return bitmap.getPixel(1, 1);
	}

	@Test
	public void listsTrendsWithThumbnailsAndOpensRows() {
		TrendsView trends = NewsSupport.openTrendsView(server);
		waitUntil(() -> trends.getListAdapter().getCount() == 5);
		assertEquals("Sheer layering over tailoring", ((TextView) row(trends, 1).findViewById(R.id.label)).getText());
		// Row 2 is a premium article: its marker shows while row 1's stays gone, and the later tap
		// on row 2 relies on this.
		assertEquals(View.VISIBLE, row(trends, 2).findViewById(R.id.news_row_prem_title).getVisibility());
		assertEquals(View.GONE, row(trends, 1).findViewById(R.id.news_row_prem_title).getVisibility());
		waitUntil(() -> FileObjectCache.getInstance().isFresh("http://mobile.feeds.example/assets/gallery/trends/2024/09/9203_1_t.jpg"));
		// Compares one pixel of the shown thumbnail with the cached bitmap instead of comparing
		// Bitmap objects, so the row only has to show the same image content.
		waitUntil(() -> ((BitmapDrawable) ((ImageView) row(trends, 1).findViewById(R.id.icon)).getDrawable()).getBitmap().getPixel(1, 1)
				== thumbnailPixel("trends/2024/09/9203_1_t.jpg"));

		trends.getListView().performItemClick(null, 1, 1);
		Intent article = nextStarted(trends);
		assertEquals(9203L, article.getLongExtra("ARTICLEID", 0));
		assertEquals(1, article.getIntExtra("ARTICLE_POSITION_KEY", -1));
		assertEquals(1, article.getIntExtra("NEWS_TYPE", -1));

		trends.getListView().performItemClick(null, 2, 2);
		// A non-subscriber's tap on a premium row starts nothing and shows the unlock dialog
		// instead.
		assertNull(nextStarted(trends));
		assertEquals(trends.getString(R.string.unlock_premium_dialog_article_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	@Config(qualifiers = "h320dp")
	public void subscriberPagesOnAfterAReloadAndTheMoreRowIgnoresTapAndLongPress() {
		NewsSupport.subscribe();
		// With the limit at 4, the list holds four articles and a fifth "more" row at position 4,
		// which is why the count still waits for 5 and the taps below target position 4; commit
		// writes synchronously, so the value is stored before the screen opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("PRO_NEWS_TRENDS_ARTICLE_LIMIT_TAG", 4).commit();
		TrendsView trends = NewsSupport.openTrendsView(server);
		waitUntil(() -> trends.getListAdapter().getCount() == 5);
		ListView list = trends.getListView();
		// A long press on the more row is not consumed.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4));
		list.performItemClick(null, 4, 4);
		assertNull(nextStarted(trends));

		// Scrolling to the end asks for page 2, and again after a reload from the subscribe screen.
		list.setSelection(4);
		// Once page 2 arrives, position 4 becomes an article row, so its news_row view turns
		// visible.
		waitUntil(() -> pageRequests(2) == 1 && row(trends, 4).findViewById(R.id.news_row).getVisibility() == View.VISIBLE);
		BaseView.openSubscribeView(trends);
		// Returning RESULT_OK from the subscribe screen makes the list reload from page 1, which
		// gives the second page-1 request, and position 4 is back to a more row with news_row
		// gone.
		shadowOf(trends).receiveResult(nextStarted(trends), Activity.RESULT_OK, null);
		waitUntil(() -> pageRequests(1) == 2 && trends.getListAdapter().getCount() == 5
				&& row(trends, 4).findViewById(R.id.news_row).getVisibility() == View.GONE);
		list.setSelection(4);
		// A second page-2 request shows that paging starts over after the reload.
		waitUntil(() -> pageRequests(2) == 2 && row(trends, 4).findViewById(R.id.news_row).getVisibility() == View.VISIBLE);
	}

	private long pageRequests(int page) {
		// Counts recorded "article" requests whose page parameter equals the given number;
		// comparing from the String side means a request without a page parameter simply doesn't
		// count.
		return server.requests("article").stream().filter(r -> String.valueOf(page).equals(r.param("page"))).count();
	}

	@Test
	public void failedLoadShowsRetryWhichReloads() {
		// The true argument makes the first load fail; the server is only brought back up just
		// before the retry tap.
		TrendsView trends = NewsSupport.openTrendsView(server, true);
		View retry = trends.findViewById(R.id.no_connection_btn_retry);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);

		server.setDown(false);
		retry.performClick();
		waitUntil(() -> trends.getListAdapter().getCount() == 5);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void longPressReadsAndAddsThenRemovesFavourite() {
		TrendsView trends = NewsSupport.openTrendsView(server);
		waitUntil(() -> trends.getListAdapter().getCount() == 5);
		ListView list = trends.getListView();

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sheer layering over tailoring", shadowOf(options).getTitle());
		// Item 1 toggles the favourite: on first use it adds, and the next dialog relabels the
		// same item as remove.
		shadowOf(options).clickOnItem(1);
		assertEquals(trends.getString(R.string.added_fav_article), ShadowToast.getTextOfLatestToast());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(trends.getString(R.string.remove_favourite), shadowOf(options).getItems()[1]);
		shadowOf(options).clickOnItem(1);
		assertEquals(trends.getString(R.string.remove_fav_article), ShadowToast.getTextOfLatestToast());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(9203L, nextStarted(trends).getLongExtra("ARTICLEID", 0));
	}
}
