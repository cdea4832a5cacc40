/*
 * Robolectric tests of MagazineView, a list of the five news articles built by intent on top of
 * the landing activity that TestSupport.startApp returns. They check the rows' text, premium
 * marker and thumbnails, and the long-press dialog, whose item 0 opens the article and item 1
 * toggles the favourite. They also check paging for a subscriber across a reload and the retry
 * button after a failed load. tearDown empties the shared model's purchase list so subscriptions
 * set here do not leak into later tests.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.zallaria.FileObjectCache;

import com.sellalin.trendtracker.TestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MagazineViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@After
	public void tearDown() {
		NewsSupport.unsubscribe();
	}

	/**
	 * Binds a fresh row with no recycled view, so each call shows the adapter's current state
	 * rather than a row already on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static int iconPixel(ListView list, int position) {
		return ((BitmapDrawable) ((ImageView) row(list, position).findViewById(R.id.icon)).getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void listsNewsWithThumbnailsAndLongPressReadsAndTogglesFavourite() {
		Activity landing = startApp(server);
		MagazineView news = Robolectric.buildActivity(MagazineView.class, new Intent(landing, MagazineView.class)).setup().get();
		ListView list = news.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("Inside the new wave of Lisbon ateliers", ((TextView) row(list, 1).findViewById(R.id.label)).getText());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.news_row_prem_title).getVisibility());
		// The list uses the small _t thumbnail, while the grid shows the _l picture.
		String thumb = "http://mobile.feeds.example/assets/gallery/news/2024/09/9103_1_t.jpg";
		waitUntil(() -> FileObjectCache.getInstance().isFresh(thumb)
				&& iconPixel(list, 1) == FileObjectCache.getInstance().getBitmap(thumb).getPixel(1, 1));

		// The listener is called directly with a null view, so it must work from the position
		// alone; position 3 is article 9104.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sneaker soles get sculptural", shadowOf(options).getTitle());
		// Item 1 toggles the favourite: the first click adds it, and the second click on the same
		// article removes it.
		shadowOf(options).clickOnItem(1);
		assertEquals(news.getString(R.string.added_fav_article), ShadowToast.getTextOfLatestToast());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(news.getString(R.string.remove_fav_article), ShadowToast.getTextOfLatestToast());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent article = nextStarted(news);
		// The same id and position as the grid's right cell show that both screens share one flat
		// article order.
		assertEquals(9104L, article.getLongExtra("ARTICLEID", 0));
		assertEquals(3, article.getIntExtra("ARTICLE_POSITION_KEY", -1));
	}

	@Test
	@Config(qualifiers = "h320dp")
	public void subscriberPagesOnAfterAReloadAndTheMoreRowIgnoresALongPress() {
		Activity landing = startApp(server);
		TestSupport.waitForLanding(landing);
		NewsSupport.subscribe();
		// A limit of 4 puts four articles on the first page, leaving row 4 of the five rows as the
		// more row.
		PreferenceManager.getDefaultSharedPreferences(landing).edit().putInt("PRO_NEWS_TRENDS_ARTICLE_LIMIT_TAG", 4).commit();
		MagazineView news = Robolectric.buildActivity(MagazineView.class, new Intent(landing, MagazineView.class)).setup().get();
		ListView list = news.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		// The more row returns false from the long-press listener, so it gets no options dialog.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4));
		list.setSelection(4);
		// Selecting row 4 brings the list's end into view. The wait passes once that row binds as
		// an article, with its news_row shown.
		waitUntil(() -> row(list, 4).findViewById(R.id.news_row).getVisibility() == View.VISIBLE);

		BaseView.openSubscribeView(news);
		// Returns RESULT_OK for the subscribe intent as if a purchase had finished. The wait then
		// expects a reload back to the first page, with row 4 again bound without its news_row.
		shadowOf(news).receiveResult(nextStarted(news), Activity.RESULT_OK, null);
		waitUntil(() -> list.getAdapter().getCount() == 5 && row(list, 4).findViewById(R.id.news_row).getVisibility() == View.GONE);
		list.setSelection(4);
		waitUntil(() -> row(list, 4).findViewById(R.id.news_row).getVisibility() == View.VISIBLE);
	}

	@Test
	public void failedLoadShowsRetryWhichReloads() {
		Activity landing = startApp(server);
		// The landing page finishes first, so only MagazineView's load meets the downed server.
		TestSupport.waitForLanding(landing);
		server.setDown(true);
		MagazineView news = Robolectric.buildActivity(MagazineView.class, new Intent(landing, MagazineView.class)).setup().get();
		View retry = news.findViewById(R.id.no_connection_btn_retry);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);

		server.setDown(false);
		retry.performClick();
		ListView list = news.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals(View.GONE, retry.getVisibility());
	}
}
