/*
 * Robolectric tests of NewsArticleView, the article reader opened by tapping a grid cell through
 * NewsSupport.openArticle. The helpers bind rows from the list inside the view flipper's current
 * page, so after any page change they read the article now shown; the footer gives its place as "n
 * of 5". The tests cover moving between articles, favourites under a free limit, premium gating of
 * the large picture and of video, and translation. They also cover sharing, trend bodies and the
 * forecast case study. setUp calls TestSupport.forgetModel, and tearDown empties the shared
 * model's purchase list.
 */
package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static com.sellalin.trendtracker.view.NewsSupport.openArticle;
import static com.sellalin.trendtracker.view.NewsSupport.openMagazine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sellalin.trendtracker.TestSupport;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class NewsArticleViewTest {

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

	/** Binds row 0 header, 1 title, 2 picture, 3 caption, 4 body, 5 promo or 6 links of the page shown. */
	private static View row(NewsArticleView viewer, int position) {
		// The current view is looked up on each call, so the helper follows page changes.
		ViewGroup page = (ViewGroup) ((ViewFlipper) viewer.findViewById(R.id.article_view_flipper_view)).getCurrentView();
		ListView list = page.findViewById(android.R.id.list);
		// Binds without a recycled view, so each call reflects the article now shown.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(NewsArticleView viewer, int position) {
		return ((TextView) row(viewer, position).findViewById(R.id.text)).getText().toString();
	}

	private static String footer(NewsArticleView viewer) {
		return ((TextView) viewer.findViewById(R.id.footer_text)).getText().toString();
	}

	/**
	 * Swipes along y 300: down at fromX, moves at one and two thirds of the way, and up at toX 60
	 * ms later, then idles the main looper so the page change completes. For fling(viewer, 400,
	 * 100) the points are 400, 300, 200 and 100, a leftward swipe.
	 */
	private static void fling(NewsArticleView viewer, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, 300, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, 300, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsArticleAndMovesByArrowsFlingAndDpad() {
		// Row 0's featured cell opens 9101, the first of five articles.
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		assertEquals("LATEST NEWS", ((TextView) row(viewer, 0).findViewById(R.id.article_type)).getText());
		assertEquals("Copper tones lead the autumn edits", text(viewer, 1));
		assertEquals("Retail buyers report early sell-through on rust, cinnamon and burnished copper.", text(viewer, 3));
		assertTrue(text(viewer, 4).startsWith("Across the first week of autumn drops"));
		assertEquals(viewer.getString(R.string.news_promo_text), text(viewer, 5));
		assertEquals(2, ((ViewGroup) row(viewer, 6).findViewById(R.id.article_row_links_container)).getChildCount());
		assertEquals("1 of 5", footer(viewer));

		viewer.findViewById(R.id.next_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 of 5", footer(viewer));
		assertEquals("Inside the new wave of Lisbon ateliers", text(viewer, 1));
		// The leftward swipe moves forward from 2 to 3, and the rightward one moves back to 2.
		fling(viewer, 400, 100);
		assertEquals("3 of 5", footer(viewer));
		fling(viewer, 100, 400);
		assertEquals("2 of 5", footer(viewer));
		// onKeyUp is called directly, without a matching key-down event.
		viewer.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 of 5", footer(viewer));
		// On the first article the previous arrow is disabled.
		assertTrue(!viewer.findViewById(R.id.previous_icon).isEnabled());
	}

	@Test
	public void starAndMenuAddAndRemoveFavouriteWithinTheFreeLimit() {
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		// Sets a free limit of a single favourite.
		PreferenceManager.getDefaultSharedPreferences(viewer).edit().putInt("FAVOURITES_BASIC_LIMI_TAG", 1).commit();

		viewer.findViewById(R.id.star_fav_layout).performClick();
		assertEquals(viewer.getString(R.string.added_fav_article), ShadowToast.getTextOfLatestToast());
		shadowOf(viewer).clickMenuItem(R.id.menu_remove_from_favourites);
		assertEquals(viewer.getString(R.string.remove_fav_article), ShadowToast.getTextOfLatestToast());
		// Re-adding the first article takes the single free slot.
		viewer.findViewById(R.id.star_fav_layout).performClick();

		viewer.findViewById(R.id.next_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Adding a second article over the limit shows the premium favourites dialog instead of a
		// toast.
		shadowOf(viewer).clickMenuItem(R.id.menu_add_to_favourites);
		assertEquals(viewer.getString(R.string.unlock_premium_dialog_favs_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pictureOpensLargeImageOnlyForSubscribersAndLinksOpenInBrowser() {
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		View picture = row(viewer, 2).findViewById(R.id.picture);
		// Lets a second of queued main-looper work run before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		picture.performClick();
		assertNull(nextStarted(viewer));
		assertEquals(viewer.getString(R.string.unlock_premium_dialog_article_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The subscription is added after the picture was bound, yet the same view now opens the
		// large image, so the check happens at tap time.
		NewsSupport.subscribe();
		picture.performClick();
		Intent large = nextStarted(viewer);
		assertEquals(NewsArticleLargeImageView.class.getName(), large.getComponent().getClassName());
		// The large screen gets the _xl variant of the picture through the url_tag extra.
		assertEquals("http://mobile.feeds.example/assets/gallery/news/2024/09/9101_1_xl.jpg", large.getStringExtra("url_tag"));

		((ViewGroup) row(viewer, 6).findViewById(R.id.article_row_links_container)).getChildAt(0).performClick();
		Intent link = nextStarted(viewer);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.trends.example/reports/autumn-colour", link.getDataString());
	}

	@Test
	public void videoArticlePlaysForSubscriberAndPromptsOthers() {
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		viewer.findViewById(R.id.next_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View picture = row(viewer, 2).findViewById(R.id.picture);
		// The second article, 9103, shows a play icon on its picture row.
		assertEquals(View.VISIBLE, row(viewer, 2).findViewById(R.id.picture_play_icon).getVisibility());
		picture.performClick();
		// Without a subscription the tap starts no video.
		assertNull(nextStarted(viewer));

		NewsSupport.subscribe();
		picture.performClick();
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/news/2024/09/lisbon_ateliers_",
				nextStarted(viewer).getStringExtra("VIDEO_URL"));
	}

	@Test
	public void translateFetchesLanguagesThenShowsTheTranslation() {
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		viewer.findViewById(R.id.translate_button).performClick();
		// The picker appears after the languages request, and its first item is French.
		AlertDialog picker = languagePicker(before);
		assertEquals("French", shadowOf(picker).getItems()[0]);

		shadowOf(picker).clickOnItem(0);
		// Picking the first language asks for a translation of the body row; the wait ends once
		// its text arrives.
		waitUntil(() -> ((TextView) row(viewer, 4).findViewById(R.id.translation_text)).getText().length() > 0);
		// The second logged translate request asks for English to French and carries the body's
		// opening words, with + for spaces.
		assertTrue(server.requests("utilities/translate").get(1).uri.contains("source=en&target=fr&text=Across+the+first"));
		assertTrue(((TextView) row(viewer, 4).findViewById(R.id.translation_text)).getText().toString().startsWith("[fr] ACROSS"));
		assertEquals(View.VISIBLE, row(viewer, 4).findViewById(R.id.translation_layout).getVisibility());
	}

	@Test
	public void failedLanguageFetchShowsAnErrorAndTheNextTapFetchesAgain() {
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		// With the server down the languages request fails and the error toast appears.
		server.setDown(true);
		viewer.findViewById(R.id.translate_button).performClick();
		waitUntil(() -> viewer.getString(R.string.error_occurred).equals(ShadowToast.getTextOfLatestToast()));

		server.setDown(false);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		viewer.findViewById(R.id.translate_button).performClick();
		AlertDialog picker = languagePicker(before);
		// Two languages requests show that the second tap fetched again rather than reusing the
		// failed attempt; the picker then lists five languages.
		assertEquals(2, server.requests("utilities/translate/languages").size());
		assertEquals(5, shadowOf(picker).getItems().length);
	}

	/** Waits past the progress dialog of the languages request for the picker that follows it. */
	private static AlertDialog languagePicker(AlertDialog before) {
		// Comparing with the dialog seen before the tap keeps an older picker from ending the
		// wait.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void shareSendsTheArticleToTheServerAndShowsItsMessage() {
		NewsArticleView viewer = openArticle(openMagazine(server, 1), 0, R.id.magazine_feature_row);
		viewer.findViewById(R.id.article_share_button_layout).performClick();
		// Item 2 of the share options opens the form dialog with the sender and recipient fields.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Dialog share = ShadowDialog.getLatestDialog();
		((TextView) share.findViewById(R.id.share_content_member_email)).setText("me@example.com");
		((TextView) share.findViewById(R.id.share_content_to_email)).setText("friend@example.com");
		share.findViewById(R.id.share_content_send_button).performClick();

		// The dialog closing marks the send as done.
		waitUntil(() -> !share.isShowing());
		// The request carries both addresses with @ encoded as %40, the content type news and the
		// article id 9101.
		assertTrue(server.requests("member/share").get(0).uri.endsWith(
				"member/share?mem_email=me%40example.com&friends_email=friend%40example.com&content_type=news&record_id=9101"));
		// The toast repeats the message the server returned.
		assertEquals("Thanks! We sent the news story #9101 to friend@example.com.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trendBodyKeepsItsLastSentenceOnEveryVisit() {
		MagazineActivity magazine = openMagazine(server, 2);
		// Two visits to the same trend, with the reader finished in between, must give the
		// identical body, so opening an article again must not alter its text.
		for (int visit = 0; visit < 2; visit++) {
			NewsArticleView viewer = openArticle(magazine, 1, R.id.magazine_feature_row);
			assertEquals("Transparent layers soften structured jackets.\n"
					+ "Our street-style team filmed the look across three cities.\n", text(viewer, 4));
			viewer.finish();
		}
	}

	@Test
	public void trendVideoPlaysFromTheTrendsBase() {
		// Trends row 1 is 9203. No subscription is added in this test, and its video still starts.
		NewsArticleView viewer = openArticle(openMagazine(server, 2), 1, R.id.magazine_feature_row);
		row(viewer, 2).findViewById(R.id.picture).performClick();
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/trends/2024/09/sheer_layering_",
				nextStarted(viewer).getStringExtra("VIDEO_URL"));
	}

	@Test
	public void forecastButtonOpensTheTrendsCaseStudy() {
		MagazineActivity magazine = openMagazine(server, 2);
		// A free case study with id 1 is attached as a child of trend 9201 in the shared model
		// before that trend is opened from row 0.
		NewsArticleModel caseStudy = new NewsArticleModel();
		caseStudy.setId(1L);
		caseStudy.setPremium(0);
		caseStudy.setTitle("Case study: pockets in the field");
		TrendTrackerModel.getModel().getTrends().getArticle(9201L).addChild(caseStudy);
		NewsArticleView trend = openArticle(magazine, 0, R.id.magazine_feature_row);

		trend.findViewById(R.id.forecast).performClick();
		// The forecast button starts a second NewsArticleView with NEWS_TYPE 2, whose header reads
		// FORECAST CASE STUDY.
		NewsArticleView forecast = follow(trend);
		assertEquals(2, forecast.getIntent().getIntExtra("NEWS_TYPE", -1));
		assertEquals("FORECAST CASE STUDY", ((TextView) row(forecast, 0).findViewById(R.id.article_type)).getText());
		assertEquals("Case study: pockets in the field", text(forecast, 1));
	}
}
