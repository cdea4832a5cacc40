/*
 * Checks the favourites feature end to end under Robolectric. Each test starts the app against the
 * stub feed server and stars an item in the article viewer, the trend list or the slideshow. It
 * then opens favourites from the slide menu and checks the tab's grid, toasts, dialogs and
 * per-item SharedPreferences flags. The FavouritesDatabase singleton is cleared by reflection
 * before and after each test so favourites stored by one test don't leak into the next. The
 * navigation and gestures the tests share come from openLandingItem, openFavouritesTab and touch,
 * and touch sends real MotionEvents so the grid's own click and long-press handling runs.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.feed.FavouritesDatabase;

import com.sellalin.trendtracker.TestSupport;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

/** Favourite from the article viewer and the slideshow, then find, open and remove it in its tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * As a JUnit rule the server is set up and torn down around each test method.
	 */
	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	/**
	 * The landing screen started in startApp; the helpers navigate from it and from the screens it
	 * opens.
	 */
	private LandingPageActivity landing;

	/** The store is a singleton of the app's process; each test is a fresh install. */
	private static void forgetStore() throws Exception {
		// Nulls the private static field named instance; if that field is renamed,
		// getDeclaredField throws NoSuchFieldException and every test fails in setup.
		Field instance = FavouritesDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void startApp() throws Exception {
		// Cleared before launch so the app builds a new store instead of reusing one a previous
		// test opened.
		forgetStore();
		landing = TestSupport.startApp(server);
	}

	@After
	public void tearDown() throws Exception {
		// Cleared again so the next test, in this class or another, does not inherit this test's
		// store.
		forgetStore();
	}

	/** Taps the landing page's first free list entry with the given label and shows what it opens. */
	private <T extends Activity> T openLandingItem(String label) {
		// The horizontal list's first child is the row of landing cells. Waiting for exactly nine
		// children makes sure the whole row is built before the scan, so a label further along
		// isn't missed.
		ViewGroup row = (ViewGroup) ((ViewGroup) landing.findViewById(R.id.landing_page_horizontal_list)).getChildAt(0);
		waitUntil(() -> row.getChildCount() == 9);
		for (int i = 0; i < row.getChildCount(); i++) {
			View item = row.getChildAt(i);
			TextView text = item.findViewById(R.id.feed_item_label);
			// The label match ignores case and skips entries whose premium badge is visible, since
			// a premium entry shows a paywall dialog instead of opening. If nothing matches,
			// nothing is clicked.
			if (label.equalsIgnoreCase(text.getText().toString()) && item.findViewById(R.id.feed_item_premium).getVisibility() != View.VISIBLE) {
				item.performClick();
				break;
			}
		}
		return follow(landing);
	}

	/** Slide menu "Favourites", then the header tab with the given id (0 stays on news). */
	private <T extends Activity> T openFavouritesTab(int headerId) {
		ListView menu = landing.findViewById(R.id.slide_menu_list);
		// Position and id 4 is the Favourites entry, and a null view is enough for the list's
		// listener. Favourites opens on the news tab, so other tabs are reached by tapping their
		// header from there.
		menu.performItemClick(null, 4, 4);
		FavNewsTab news = follow(landing);
		if (headerId == 0) {
			return (T) news;
		}
		news.findViewById(headerId).performClick();
		return follow(news);
	}

	/** A finger on the grid cell: a tap, or held past the long-press timeout. */
	private static void touch(GridView grid, int position, boolean hold) {
		// Waits until the grid has a child at the position, then idles 100 ms so layout bounds are
		// settled before the cell centre is taken.
		waitUntil(() -> grid.getChildCount() > position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View cell = grid.getChildAt(position);
		// The centre of the cell in grid coordinates; for example, a cell at left 0 and width 200
		// gives x = 100.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding 1000 ms outlasts the long-press timeout so the grid's long-click handling fires;
		// 50 ms stays under it, so the up event reads as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 50));
		// The up event reuses the same downTime so the grid treats down and up as one gesture.
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// The final idle lets the posted click run and whatever dialog or activity start it causes
		// settle before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Strings come from app resources, so the assertions follow the app's wording rather than
	 * literals.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void newsFavouriteFromArticleIsListedOpensAndIsRemoved() {
		NewsArticleView article = openLandingItem(text(R.string.news_header));
		article.findViewById(R.id.star_fav_layout).performClick();
		assertEquals(text(R.string.added_fav_article), ShadowToast.getTextOfLatestToast());
		// The favourite is written to a database file named FavouritesDB, not only kept in memory.
		assertTrue(article.getDatabasePath("FavouritesDB").exists());

		FavNewsTab tab = openFavouritesTab(0);
		GridView grid = tab.findViewById(R.id.listview);
		// getCount reads the adapter and holds before layout, but reading a row title needs a
		// laid-out child, hence the wait.
		assertEquals(1, grid.getCount());
		waitUntil(() -> grid.getChildCount() > 0);
		TextView title = grid.getChildAt(0).findViewById(R.id.fav_row_item_title);
		assertEquals(article.article.getTitle(), title.getText().toString());

		// A tap opens the favourite, and the FROM_FAV extra marks the viewer as started from the
		// favourites list.
		touch(grid, 0, false);
		NewsArticleView opened = follow(tab);
		assertTrue(opened.getIntent().getBooleanExtra("FROM_FAV", false));
		assertEquals(article.article.getId(), opened.article.getId());

		// A long press shows an options dialog whose second item removes the entry. Afterwards the
		// grid is empty, its empty view shows, and the flag file named by the article id followed
		// by the type digit, 0 here, is cleared.
		touch(grid, 0, true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, grid.getCount());
		assertEquals(View.VISIBLE, tab.findViewById(android.R.id.empty).getVisibility());
		assertTrue(tab.getSharedPreferences(article.article.getId() + "0", 0).getAll().isEmpty());
	}

	@Test
	public void trendFavouriteIsListedInTrendsTabAndRemovedInDeleteMode() {
		NewsArticleView article = openLandingItem(text(R.string.forecast));
		// The forecast entry opens the viewer with newsType 1; its favourite is expected in the
		// trends tab and its flag file under the suffix 1.
		assertEquals(1, article.newsType);
		article.findViewById(R.id.star_fav_layout).performClick();

		FavTrendsTab tab = openFavouritesTab(R.id.magazine_tab_trends_header);
		GridView grid = tab.findViewById(R.id.listview);
		assertEquals(1, grid.getCount());
		touch(grid, 0, false);
		NewsArticleView opened = follow(tab);
		// The reopened viewer is started with the same type, 1.
		assertEquals(1, opened.getIntent().getIntExtra("NEWS_TYPE", -1));

		// Once delete mode is chosen from the options menu, a plain tap removes the entry instead
		// of opening it.
		shadowOf(tab).clickMenuItem(R.id.menu_fav_delete);
		touch(grid, 0, false);
		assertEquals(0, grid.getCount());
		assertTrue(tab.getSharedPreferences(article.article.getId() + "1", 0).getAll().isEmpty());
	}

	@Test
	public void trendFromTheTrendListIsListedInTheTrendsTab() {
		// Started as TrendTrackerView.openTrends starts it.
		TrendsView list = Robolectric.buildActivity(TrendsView.class).setup().get();
		NewsModel trends = TrendTrackerModel.getModel().getTrends();
		waitUntil(() -> list.getListView().getCount() > 0);
		int free = 0;
		// Skips premium trends so the long press lands on one a free user may save; if every trend
		// were premium, get would run past the list's end and throw.
		while (((NewsArticleModel) trends.getChildren().get(free)).isPremium()) {
			free++;
		}
		// The listener is called directly with a null view and the same index for position and id,
		// so no layout or touch is needed. The second dialog item is the add choice, as the toast
		// confirms.
		list.getListView().getOnItemLongClickListener().onItemLongClick(list.getListView(), null, free, free);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(text(R.string.added_fav_article), ShadowToast.getTextOfLatestToast());

		FavTrendsTab tab = openFavouritesTab(R.id.magazine_tab_trends_header);
		assertEquals(1, ((GridView) tab.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void designerImageFromSlideshowIsListedInCatwalkTabOpensAndIsRemoved() {
		// The landing entry with the season label opens the slideshow rather than an article.
		GalleryView gallery = openLandingItem("Spring/Summer 2025");
		gallery.findViewById(R.id.star_fav_gallery_layout).performClick();
		assertEquals(text(R.string.add_fav_designer), ShadowToast.getTextOfLatestToast());

		FavCatwalkTab tab = openFavouritesTab(R.id.magazine_tab_catwalk_header);
		GridView grid = tab.findViewById(R.id.listview);
		assertEquals(1, grid.getCount());

		touch(grid, 0, true);
		// On the catwalk tab, the first item of the long-press dialog opens the look in the
		// slideshow.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		GalleryView opened = follow(tab);
		assertTrue(opened.getIntent().getBooleanExtra("FROM_FAV", false));

		// Delete mode followed by a tap removes the look.
		shadowOf(tab).clickMenuItem(R.id.menu_fav_delete);
		touch(grid, 0, false);
		assertEquals(0, grid.getCount());
	}

	@Test
	public void tabHostShowsTheThreeFavouriteTabs() {
		NewsArticleView article = openLandingItem(text(R.string.news_header));
		article.findViewById(R.id.star_fav_layout).performClick();

		// Robolectric's TabHost keeps the tab specs but runs no child activity, so each tab's
		// intent is started here as the host would.
		FavouritesViewNew host = Robolectric.buildActivity(FavouritesViewNew.class).setup().get();
		// The tags map in order to the three tab activities, and each spec's content intent is
		// checked by its class name.
		ShadowTabHost tabs = shadowOf(host.getTabHost());
		String[] tags = { "news", "trends", "catwalk" };
		Class<?>[] screens = { FavNewsTab.class, FavTrendsTab.class, FavCatwalkTab.class };
		for (int i = 0; i < tags.length; i++) {
			Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag(tags[i]))).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		// Starting the news tab from its own intent lists the favourite added above, so the tab
		// reads the store when it starts.
		Intent newsTab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag("news"))).getContentAsIntent();
		FavNewsTab news = Robolectric.buildActivity(FavNewsTab.class, newsTab).setup().get();
		assertEquals(1, ((GridView) news.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void duplicateAddIsReportedToTheArticleViewerAsFailure() {
		NewsArticleView article = openLandingItem(text(R.string.news_header));
		article.findViewById(R.id.star_fav_layout).performClick();

		// Reaches the same singleton the viewer used and adds the article's id a second time. The
		// duplicate fails, and the viewer passed as the first argument shows the error toast.
		FavouritesDatabase store = FavouritesDatabase.getInstance(article);
		store.openDatabase();
		store.addNewsFavourite(article, article.article.getId(), "", "again", "", "", null, null, 0);
		assertEquals(text(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
		// The store is reopened before counting because the viewer's failure callback ran in
		// between; a count of 1 shows the duplicate stored nothing.
		store.openDatabase();
		assertEquals(1, store.getNewsCount());
		// A screen whose failure callback leaves the store open can open it again.
		store.addNewsFavourite(new BaseListActivity(), article.article.getId(), "", "again", "", "", null, null, 0);
		store.openDatabase();
		assertEquals(1, store.getNewsCount());
		// Closed here because the test opened the store directly rather than through a screen.
		store.close();
	}

	@Test
	public void freeUserAtTheLimitGetsThePayWallAndNothingIsStored() {
		// A limit of 0 puts a free user at the limit before any favourite exists.
		PreferenceManager.getDefaultSharedPreferences(landing).edit().putInt("FAVOURITES_BASIC_LIMI_TAG", 0).commit();
		NewsArticleView article = openLandingItem(text(R.string.news_header));
		article.findViewById(R.id.star_fav_layout).performClick();
		// The star then shows the unlock dialog, and the news tab stays empty.
		AlertDialog payWall = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.unlock_premium_dialog_favs_title), shadowOf(payWall).getTitle().toString());

		FavNewsTab tab = openFavouritesTab(0);
		assertEquals(0, ((GridView) tab.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void removingInArticleViewerAndSlideshowClearsTheFlagAndTheTab() {
		NewsArticleView article = openLandingItem(text(R.string.news_header));
		View star = article.findViewById(R.id.star_fav_layout);
		star.performClick();
		// A second tap on the same star toggles it off, as the remove toast and the cleared flag
		// file show.
		star.performClick();
		assertEquals(text(R.string.remove_fav_article), ShadowToast.getTextOfLatestToast());
		assertTrue(article.getSharedPreferences(article.article.getId() + "0", 0).getAll().isEmpty());

		GalleryView gallery = openLandingItem("Spring/Summer 2025");
		star = gallery.findViewById(R.id.star_fav_gallery_layout);
		star.performClick();
		// The same toggle in the slideshow. Then both the catwalk and news tabs must be empty,
		// with news reached through its header from the catwalk tab.
		star.performClick();
		assertEquals(text(R.string.remove_fav_designer), ShadowToast.getTextOfLatestToast());

		FavCatwalkTab catwalk = openFavouritesTab(R.id.magazine_tab_catwalk_header);
		assertEquals(0, ((GridView) catwalk.findViewById(R.id.listview)).getCount());
		catwalk.findViewById(R.id.magazine_tab_news_header).performClick();
		FavNewsTab news = follow(catwalk);
		assertEquals(0, ((GridView) news.findViewById(R.id.listview)).getCount());
	}
}
