/*
 * Tests the Catwalks screen. Package-visible static helpers start the app, open Catwalks from the
 * slide menu, wait for a grid to fill, and read or tap its items. Tests cover the default show
 * list, search filtering, the videos tab, the subscriber season spinner, thumbnails taken from the
 * shared file cache, and retry after a feed error. A subscription is granted by adding an active
 * purchase to the shared model. Purchases are reset after each test so none carries over.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.designer.DesignerGridAdapter;
import app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import net.zallaria.FileObjectCache;

import com.sellalin.trendtracker.TestSupport;
import com.sellalin.trendtracker.model.DesignerModel;
import com.sellalin.trendtracker.model.PurchaseModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class DesignersViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	@After
	public void tearDown() {
		// Clears purchases added by subscribe, so each test starts as a non-subscriber.
		TrendTrackerModel.getModel().getPurchasesModel().reset();
	}

	/** Starts the app and opens Catwalks from the landing page's slide menu. */
	static DesignersView openCatwalks(FeedServer server) {
		return openCatwalks(startApp(server));
	}

	static DesignersView openCatwalks(Activity landing) {
		((ListView) landing.findViewById(R.id.slide_menu_list)).performItemClick(null, 3, 3);
		return follow(landing);
	}

	static GridView loadedGrid(Activity screen, int gridId) {
		GridView grid = screen.findViewById(gridId);
		// The adapter is set and filled asynchronously, so this waits for it to exist and hold at
		// least one item.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return grid;
	}

	/**
	 * Joins each name with a trailing semicolon in adapter order; two shows give "A;B;" and an
	 * empty grid gives an empty string.
	 */
	static String names(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (DesignerModel designer : ((DesignerGridAdapter) grid.getAdapter()).getDesigners()) {
			names.append(designer.getDesignerName()).append(';');
		}
		return names.toString();
	}

	/** Taps the grid item at the position, as a finger on its row does. */
	static void tap(GridView grid, int position) {
		// Builds a fresh row for the position and clicks its video_grid_item child, so the
		// listener attached there runs.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.video_grid_item).performClick();
	}

	@Test
	public void catwalksShowTheSeasonsShowsWithBannerAndOpenTheGallery() {
		DesignersView designers = openCatwalks(server);
		GridView grid = loadedGrid(designers, R.id.designers_gridview);
		// Without a subscription the grid lists four shows in feed order.
		assertEquals("Lune Vasquez;Atelier Okonkwo;Harlan Mercer;Sofia Brandt;", names(grid));
		assertEquals("Spring/Summer 2025", ((TextView) designers.findViewById(R.id.designers_season_title)).getText().toString());
		waitUntil(() -> designers.findViewById(R.id.designers_promo).getVisibility() == View.VISIBLE);

		tap(grid, 3);
		Intent gallery = nextStarted(designers);
		assertEquals(GalleryView.class.getName(), gallery.getComponent().getClassName());
		// The gallery receives the show's event serialized as bytes in the EVENT extra.
		assertNotNull(gallery.getByteArrayExtra("EVENT"));
	}

	@Test
	public void magazineGalleryTabOpensCatwalks() {
		Activity landing = startApp(server);
		((ListView) landing.findViewById(R.id.slide_menu_list)).performItemClick(null, 1, 1);
		MagazineActivity magazine = follow(landing);
		magazine.findViewById(R.id.magazine_tab_gallery_header).performClick();
		DesignersView designers = follow(magazine);
		assertEquals(4, loadedGrid(designers, R.id.designers_gridview).getCount());
	}

	@Test
	public void searchNarrowsTheGridAndCancelOrBackClosesIt() {
		DesignersView designers = openCatwalks(server);
		GridView grid = loadedGrid(designers, R.id.designers_gridview);
		View searchLayout = designers.findViewById(R.id.designers_search_layout);
		EditText search = designers.findViewById(R.id.designers_search);

		designers.findViewById(R.id.base_header_search).performClick();
		assertEquals(View.VISIBLE, searchLayout.getVisibility());
		// Matching ignores case: BRANDT finds Sofia Brandt here, and merc finds Harlan Mercer
		// below.
		search.setText("BRANDT");
		waitUntil(() -> names(grid).equals("Sofia Brandt;"));
		// Cancelling hides the search bar and restores all four shows.
		designers.findViewById(R.id.designers_search_cancel_container).performClick();
		assertEquals(View.GONE, searchLayout.getVisibility());
		waitUntil(() -> grid.getAdapter().getCount() == 4);

		designers.findViewById(R.id.base_header_search).performClick();
		search.setText("merc");
		waitUntil(() -> names(grid).equals("Harlan Mercer;"));
		// Back with search open is consumed, returning true, and closes the search instead of the
		// screen.
		assertTrue(designers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, searchLayout.getVisibility());
		waitUntil(() -> grid.getAdapter().getCount() == 4);
	}

	@Test
	public void gridBuiltEmptyShowsACachedThumbnailOfAShowAddedLater() {
		DesignersView designers = openCatwalks(server);
		GridView grid = loadedGrid(designers, R.id.designers_gridview);
		DesignerModel show = ((DesignerGridAdapter) grid.getAdapter()).getDesigners().get(0);
		// The thumbnail URL is the event's gallery base URL plus the first image's small URL.
		String thumb = show.getEvent().getGalleryUrl() + show.getEvent().getGallery().getImage(0).getSmallImageUrl();
		// Building a row starts loading its thumbnail into the shared file cache; the test waits
		// until the cache holds it fresh.
		grid.getAdapter().getView(0, null, grid);
		waitUntil(() -> FileObjectCache.getInstance().isFresh(thumb));

		List<DesignerModel> shows = new ArrayList<>();
		// The adapter is built over an empty list and the show added afterwards, so the row must
		// take the thumbnail from the cache when it is drawn.
		DesignerGridAdapter adapter = new DesignerGridAdapter(designers, shows, designers);
		shows.add(show);
		ImageView picture = adapter.getView(0, null, grid).findViewById(R.id.video_thumb);
		// Matching one pixel shows the row displays the cached bitmap.
		assertEquals(FileObjectCache.getInstance().getBitmap(thumb).getPixel(1, 1),
				((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void videosTabListsShowsWithVideoAndATapPlaysIt() {
		DesignersView designers = openCatwalks(server);
		loadedGrid(designers, R.id.designers_gridview);
		designers.findViewById(R.id.designers_tab_videos).performClick();
		GridView grid = designers.findViewById(R.id.designers_gridview);
		// The videos tab keeps only shows with a video: two of the four.
		waitUntil(() -> names(grid).equals("Lune Vasquez;Harlan Mercer;"));

		tap(grid, 1);
		Intent player = nextStarted(designers);
		assertEquals(VideoPlaybackView.class.getName(), player.getComponent().getClassName());
		// The player receives the show's video URL in the VIDEO_URL extra.
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/catwalk/ss25/harlan-mercer/show_", player.getStringExtra("VIDEO_URL"));
	}

	@Test
	public void subscriberPicksASeasonAndAnUncachedShowIsFetchedById() {
		Activity landing = startApp(server);
		subscribe();
		DesignersView designers = openCatwalks(landing);
		Spinner seasons = designers.findViewById(R.id.designers_switch_season_spinner);
		GridView grid = loadedGrid(designers, R.id.designers_gridview);
		// A subscriber gets a spinner of three seasons, the current one first, and the shows are
		// listed by name.
		assertEquals(3, seasons.getCount());
		assertEquals("Spring/Summer 2025 Womenswear", seasons.getItemAtPosition(0));
		assertEquals("Atelier Okonkwo;Harlan Mercer;Lune Vasquez;Sofia Brandt;", names(grid));

		// Picking the second season reloads the grid and stores its id, 40, in the app
		// preferences.
		seasons.setSelection(1);
		waitUntil(() -> names(grid).equals("Atelier Okonkwo;Lune Vasquez;Mirelle Dacosta;"));
		assertEquals(40, AppPrefs.getSeasonId(designers));
		// Tapping the third show of that season makes the screen request its event by id from the
		// server before opening it.
		tap(grid, 2);
		waitUntil(() -> nextStarted(designers) != null);
		assertTrue(server.requests().toString().contains("events?id=4003"));
	}

	/** Test code only: gives the model an active subscription. */
	static void subscribe() {
		PurchaseModel subscription = new PurchaseModel();
		subscription.setStatus("active");
		// An active purchase with package id 2000 makes the screen act as for a subscriber.
		subscription.setPackageID(2000L);
		TrendTrackerModel.getModel().getPurchasesModel().addPurchase(subscription);
	}

	@Test
	public void feedErrorShowsRetryWhichReloads() {
		Activity landing = startApp(server);
		// Waits for the landing feed first, so taking the server down fails only the Catwalks
		// load.
		TestSupport.waitForLanding(landing);
		server.setDown(true);
		DesignersView designers = openCatwalks(landing);
		retryOnceServerIsBack(designers);
		assertEquals(4, loadedGrid(designers, R.id.designers_gridview).getCount());
		assertNoStateShown(designers);
	}

	@Test
	public void subscriberSeasonsErrorShowsRetryWhichReloads() {
		Activity landing = startApp(server);
		TestSupport.waitForLanding(landing);
		subscribe();
		server.setDown(true);
		DesignersView designers = openCatwalks(landing);
		retryOnceServerIsBack(designers);
		Spinner seasons = designers.findViewById(R.id.designers_switch_season_spinner);
		waitUntil(() -> seasons.getCount() == 3);
		assertEquals(4, loadedGrid(designers, R.id.designers_gridview).getCount());
		assertNoStateShown(designers);
	}

	@Test
	public void subscriberSwitchesTabsBeforeTheSeasonsHaveLoaded() {
		Activity landing = startApp(server);
		TestSupport.waitForLanding(landing);
		subscribe();
		server.setDown(true);
		DesignersView designers = openCatwalks(landing);
		// Switches to videos while the seasons have not loaded; the grid must stay empty.
		waitUntil(() -> designers.findViewById(R.id.no_connection_btn_retry).getVisibility() == View.VISIBLE);
		designers.findViewById(R.id.designers_tab_videos).performClick();
		assertEquals(0, ((GridView) designers.findViewById(R.id.designers_gridview)).getCount());
	}

	/** A loaded screen shows neither the connection error nor the no-items text. */
	static void assertNoStateShown(Activity screen) {
		// The connection text, the no-items text and the retry button must all be GONE.
		for (int id : new int[] { R.id.no_connection_text, R.id.no_items_text, R.id.no_connection_btn_retry }) {
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		}
	}

	private void retryOnceServerIsBack(Activity screen) {
		View retry = screen.findViewById(R.id.no_connection_btn_retry);
		// The retry button appears only after the failed load; the server is brought back before
		// the click so the reload succeeds.
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		server.setDown(false);
		retry.performClick();
	}
}
