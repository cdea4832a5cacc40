/*
 * Drives the catwalk slideshow against the stub feed server: paging by button, D-pad and swipe,
 * bars that hide and come back, sharing by email, video, favourites and the free-user limit.
 * openShow reaches a show through DesignersViewTest's helpers and keeps the catwalks screen in
 * designers. openSavedLook navigates from that screen, so it only works after openShow in the same
 * test. Assertions read the footer counter, toasts, per-look SharedPreferences flags and the
 * server's request log.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();
	private DesignersView designers;

	/** Catwalks, then the first show (Lune Vasquez: three looks and a video). */
	private GalleryView openShow() {
		designers = DesignersViewTest.openCatwalks(server);
		DesignersViewTest.tap(DesignersViewTest.loadedGrid(designers, R.id.designers_gridview), 0);
		GalleryView gallery = follow(designers);
		// The slideshow is ready once its progress bar is gone; reading the footer before that
		// would see an unloaded show.
		waitUntil(() -> gallery.findViewById(R.id.gallery_progress_bar).getVisibility() == View.GONE);
		return gallery;
	}

	/** Opens the favourites' catwalk tab from the slide menu, waits for its looks and opens one. */
	private GalleryView openSavedLook(int looks, int position) {
		((ListView) designers.findViewById(R.id.slide_menu_list)).performItemClick(null, 4, 4);
		// Favourites opens on its news tab, so the catwalk header is tapped next.
		Activity favourites = follow(designers);
		favourites.findViewById(R.id.magazine_tab_catwalk_header).performClick();
		FavCatwalkTab catwalks = follow(favourites);
		GridView grid = catwalks.findViewById(R.id.listview);
		// Waiting on the adapter count is enough because performItemClick with a null view needs
		// no laid-out child.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == looks);
		grid.performItemClick(null, position, position);
		return follow(catwalks);
	}

	private static String footer(GalleryView gallery) {
		return ((TextView) gallery.findViewById(R.id.footer_text)).getText().toString();
	}

	/**
	 * Down, a move to the midpoint, then up, 10 ms apart at a fixed y. Going from 400 to 100
	 * advances one page, while equal from and to values make a tap with no travel.
	 */
	private static void swipe(GalleryView gallery, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void slideshowPagesThroughLooksToThePromoAndItsBarsHideAndReturn() {
		GalleryView gallery = openShow();
		assertEquals("Spring/Summer 2025\nLune Vasquez", ((TextView) gallery.findViewById(R.id.header_text)).getText().toString());
		// The footer reads current over total; the total is 4 because a promo page follows the
		// three looks.
		assertEquals("1/4", footer(gallery));

		gallery.findViewById(R.id.next_icon).performClick();
		assertEquals("2/4", footer(gallery));
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals("1/4", footer(gallery));
		swipe(gallery, 400, 100);
		assertEquals("2/4", footer(gallery));
		// Right, then next, reaches page 4, the promo, where the favourite star is hidden.
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		gallery.findViewById(R.id.next_icon).performClick();
		assertEquals("4/4", footer(gallery));
		ImageView promo = (ImageView) ((ViewFlipper) gallery.findViewById(R.id.gallery_flipper)).getCurrentView();
		assertEquals(R.drawable.promo_page, shadowOf(promo.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.star_fav_gallery_layout).getVisibility());

		View header = gallery.findViewById(R.id.header);
		// The bars hide on their own after a delay; a swipe with no travel acts as a tap and
		// brings the header back.
		waitUntil(() -> header.getVisibility() == View.INVISIBLE);
		swipe(gallery, 100, 100);
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	/** Picks share by email and sends it, if the slideshow offers the form. */
	private static Dialog shareByEmail(GalleryView gallery) {
		gallery.findViewById(R.id.photo_share_button_layout).performClick();
		// The third item of the share chooser is email.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Dialog share = ShadowDialog.getLatestDialog();
		// The promo page gives a dialog with no send button, so nothing is filled or sent; the
		// dialog is still returned for the caller to inspect.
		if (share.findViewById(R.id.share_content_send_button) != null) {
			((TextView) share.findViewById(R.id.share_content_member_email)).setText("me@example.com");
			((TextView) share.findViewById(R.id.share_content_to_email)).setText("friend@example.com");
			share.findViewById(R.id.share_content_send_button).performClick();
			waitUntil(() -> !share.isShowing());
		}
		return share;
	}

	@Test
	public void sharingAPhotoSendsItToTheServer() {
		shareByEmail(openShow());
		// The request log must carry the shown photo's content type and record id.
		assertTrue(server.requests().toString().contains("content_type=photo&record_id=410101"));
	}

	@Test
	public void shareSendsTheShownFavouriteAndNothingFromThePromo() {
		GalleryView gallery = openShow();
		View star = gallery.findViewById(R.id.star_fav_gallery_layout);
		star.performClick();
		waitUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		gallery.findViewById(R.id.next_icon).performClick();
		// Reset so the next wait needs a fresh toast; otherwise the first add's toast would
		// satisfy it at once.
		ShadowToast.reset();
		star.performClick();
		waitUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		gallery.findViewById(R.id.next_icon).performClick();
		gallery.findViewById(R.id.next_icon).performClick();
		assertEquals("4/4", footer(gallery));
		// On the promo page there is nothing to share.
		assertNull(shareByEmail(gallery).findViewById(R.id.share_content_send_button));

		// The saved slideshow counts two saved looks plus the promo, so opening position 1 shows
		// 2/3.
		GalleryView saved = openSavedLook(2, 1);
		waitUntil(() -> "2/3".equals(footer(saved)));
		shareByEmail(saved);
		// Sharing from the saved slideshow sends the record of the look opened at position 1.
		assertTrue(server.requests().toString().contains("content_type=photo&record_id=410102"));
	}

	@Test
	public void videoIconOnTheFirstLookPlaysTheShow() {
		GalleryView gallery = openShow();
		View icon = gallery.findViewById(R.id.gallery_play_video_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The play icon on the first look starts the video player, passing the show's URL as
		// VIDEO_URL.
		icon.performClick();
		Intent player = nextStarted(gallery);
		assertEquals(VideoPlaybackView.class.getName(), player.getComponent().getClassName());
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/catwalk/ss25/lune-vasquez/show_", player.getStringExtra("VIDEO_URL"));
	}

	@Test
	public void favouriteIsAddedThenRemovedAndItsMarkCleared() {
		GalleryView gallery = openShow();
		View star = gallery.findViewById(R.id.star_fav_gallery_layout);
		star.performClick();
		waitUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		// The flag is stored in a preferences file and key that share one name and holds OK while
		// the look is a favourite.
		assertEquals("OK", gallery.getSharedPreferences("4101012", 0).getString("4101012", null));

		star.performClick();
		waitUntil(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(gallery.getSharedPreferences("4101012", 0).getString("4101012", null));
	}

	@Test
	public void savedLookShowsInTheFavouritesSlideshow() {
		GalleryView gallery = openShow();
		gallery.findViewById(R.id.next_icon).performClick();
		gallery.findViewById(R.id.star_fav_gallery_layout).performClick();
		waitUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		GalleryView saved = openSavedLook(1, 0);
		assertEquals("Lune Vasquez", ((TextView) saved.findViewById(R.id.header_text)).getText().toString());
		// One saved look plus the promo gives 1/2, and the look's image is fetched from the
		// server.
		waitUntil(() -> "1/2".equals(footer(saved)));
		assertTrue(server.requests().toString().contains("look02_l.jpg"));
	}

	@Test
	public void freeLimitReachedPromptsForSubscriptionInsteadOfAdding() {
		GalleryView gallery = openShow();
		// The limit is set to 0 after the show opens, so only the star press meets it: the limit
		// dialog appears and no flag is written.
		PreferenceManager.getDefaultSharedPreferences(gallery).edit().putInt("FAVOURITES_BASIC_LIMI_TAG", 0).commit();
		gallery.findViewById(R.id.star_fav_gallery_layout).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Favourites limit reached", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(gallery.getSharedPreferences("4101012", 0).getString("4101012", null));
	}
}
