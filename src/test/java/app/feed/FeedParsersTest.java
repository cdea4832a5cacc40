/*
 * Runs the app's XML feed parsers over sample feeds under Robolectric and checks the models they
 * fill. Each test picks a handler, either from the shared TrendTrackerModel through getParser or
 * built directly, hands it to an XmlDocumentParser, and reads the filled model back through its
 * getters. Feeds come from files under stubs/feeds or from inline strings. Expected dates are
 * built in the default time zone unless a test chooses one. Several tests reset the part of the
 * shared model they fill first, so earlier parses can't add to the counts checked.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.xml.XmlDocumentParser;
import app.xml.XmlElementParser;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.DesignerModel;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.InitialiseModel;
import com.sellalin.trendtracker.model.LandingPageModel;
import com.sellalin.trendtracker.model.LanguagesModel;
import com.sellalin.trendtracker.model.LinkModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.ScheduleModel;
import com.sellalin.trendtracker.model.SearchModel;
import com.sellalin.trendtracker.model.SeasonModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXParseException;

/** Each parser reads its sample feed (stubs/feeds) into the model as the app wires it. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

	/**
	 * This is the same instance getModel returns to the app, so parsers made through it fill the
	 * parts the tests read back.
	 */
	private final TrendTrackerModel model = TrendTrackerModel.getModel();

	/**
	 * Wires one handler into a fresh XmlDocumentParser and parses the whole reader; any parse
	 * error propagates, which the malformed-document test relies on.
	 */
	private static void parse(Reader reader, XmlElementParser handler) throws Exception {
		XmlDocumentParser parser = new XmlDocumentParser();
		parser.setHandler(handler);
		parser.parseReader(reader);
	}

	/**
	 * Feed names are resolved against stubs/feeds, relative to the directory the tests run in.
	 */
	private static void parse(String feed, XmlElementParser handler) throws Exception {
		parse(new FileReader("stubs/feeds/" + feed), handler);
	}

	/**
	 * Takes months as on a calendar, 1 to 12, and passes month - 1 because Calendar counts months
	 * from zero; the result is in the default time zone.
	 */
	private static Date date(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear drops the seconds and milliseconds that getInstance carries from the current time;
		// without it the built date would not equal a parsed one.
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTime();
	}

	@Test
	public void newsFeedGivesArticlesWithTextsFlagsDatesGalleryAndLinks() throws Exception {
		NewsModel news = model.getNews();
		// Resetting first makes the count of 5 reflect this feed alone.
		news.reset();
		parse("news.xml", model.getParser(news, 0));

		assertEquals(5, news.getArticleCount());
		assertEquals("http://mobile.feeds.example/assets/gallery/", news.getGalleryUrl());
		// Articles are looked up by their id as a long.
		NewsArticleModel first = news.getArticle(9101L);
		assertEquals("Copper tones lead the autumn edits", first.getTitle());
		assertTrue(first.getBody().startsWith("Across the first week"));
		assertTrue(first.isFeatured());
		assertFalse(first.isPremium());
		assertEquals(date(2024, 9, 14, 10, 30), first.getCreated());
		assertEquals("http://www.trends.example/news/copper-tones", first.getLink());
		assertEquals("news/2024/09/9101_1_l.jpg", first.getGallery().getImage(0).getLargeImageUrl());
		// Gallery images can be fetched by position, where 0 is the first, or by image id as a
		// Long; these two calls reach different images.
		assertEquals("news/2024/09/9101_2_l.jpg", first.getGallery().getImage(Long.valueOf(910102)).getLargeImageUrl());
		assertEquals(2, first.getLinks().size());
		LinkModel link = first.getLinks().get(0);
		assertEquals("Autumn colour report", link.getTitle());
		assertEquals("http://www.trends.example/reports/autumn-colour", link.getUrl());

		NewsArticleModel second = news.getArticle(9102L);
		assertTrue(second.isPremium());
		assertEquals(date(2024, 9, 13, 0, 0), second.getCreated());
		// This check compares raw milliseconds, so unlike the date() checks it does not depend on
		// the default time zone.
		assertEquals(1726128000000L, news.getArticle(9103L).getCreated().getTime());
	}

	@Test
	public void scheduleFeedGivesEventsWithAddressImagesAndVideo() throws Exception {
		ScheduleModel designers = model.getDesigners();
		designers.reset();
		// The designers feed is read as a schedule, so its entries become events counted by
		// getEventCount.
		parse("designers.xml", model.getParser(designers, 2));

		assertEquals(4, designers.getEventCount());
		EventModel event = designers.getEvent(4101L);
		assertNotNull(event.getDesigner());
		assertEquals("Catwalk show", event.getEventType());
		assertNotNull(event.getAddress().getCity());
		assertEquals(3, event.getGallery().getImageIds().size());
		// Position 0 and image id 410101 must give the same image, so the gallery's position and
		// id lookups agree.
		assertEquals(event.getGallery().getImage(0), event.getGallery().getImage(Long.valueOf(410101)));
		assertTrue(event.hasVideo());
		assertTrue(event.getVideoUrl().startsWith("http://mobile.feeds.example/assets/videos/progressive/"));
		// An event with video is also listed among the schedule's video event ids.
		assertTrue(designers.getVideoEventIds().contains(4101L));
		assertFalse(designers.getEvent(4102L).hasVideo());
	}

	@Test
	public void landingFeedFillsAllFourSections() throws Exception {
		LandingPageModel landing = model.getLandingPageModel();
		// LandingPageHandler takes the landing model itself and splits the mixed feed among its
		// news, trends, schedule and videos sections.
		parse("mixed.xml", new LandingPageHandler(landing));

		assertTrue(landing.getNewsModel().getArticleCount() > 1);
		assertTrue(landing.getTrendsModel().getArticleCount() > 1);
		assertTrue(landing.getScheduleModel().getEventCount() > 1);
		// An event without its own video path keeps its section's progressive video base.
		assertEquals("http://mobile.feeds.example/assets/videos/progressive/", landing.getScheduleModel().getEvent(4102L).getVideoUrl());
		assertTrue(landing.getVideosModel().getEventCount() > 1);
		// The first trends article must carry a title and an extra-large image URL.
		NewsArticleModel cover = landing.getTrendsModel().getArticleModels().get(0);
		assertNotNull(cover.getTitle());
		assertNotNull(cover.getGallery().getImage(0).getXLargeImageUrl());
		// The first video id is looked up again in the same section and must give an event with a
		// thumbnail model.
		EventModel video = landing.getVideosModel().getEvent(landing.getVideosModel().getEventIds().get(0));
		assertNotNull(video.getVideoThumbnailModel());
	}

	@Test
	public void initialiseFeedGivesVersionTranslationsAndBannersByResolution() throws Exception {
		// InitialiseParser takes no model; it fills the shared model's initialise part, which the
		// next line reads.
		parse("initialise.xml", new InitialiseParser());
		InitialiseModel init = model.getInitialiseModel();

		assertEquals(InitialiseModel.UPGRADE_STATUS_NONE, init.getUpgradeStatus());
		assertEquals(1, init.getTranslationsStatus());
		// Banners are picked from each list by a resolution code: two codes give a file here, and
		// a third finds none.
		assertEquals("http://mobile.feeds.example/assets/banners/splash_ss25_large.png",
				init.getBannerModelByResolution(init.getSplashBanners(), 0x13).getBannerFilename());
		assertEquals("http://mobile.feeds.example/assets/banners/designers_ss25_xlarge.png",
				init.getBannerModelByResolution(init.getDesignersBanners(), 4).getBannerFilename());
		// With no favourites banner for code 3, the lookup returns null, not some other banner.
		assertNull(init.getBannerModelByResolution(init.getFavouritesBanners(), 3));
	}

	@Test
	public void modelSavedToFileReadsBack() throws Exception {
		parse("initialise.xml", new InitialiseParser());
		Context app = RuntimeEnvironment.getApplication();
		// Writes the parsed model to the app's files under the name that openFileInput reads back
		// below.
		assertTrue(model.getInitialiseModel().saveToFile(app, "InitialiseModel"));

		// DocumentObject.read rebuilds the object from that file, and the cast expects it to come
		// back as an InitialiseModel.
		InitialiseModel restored = (InitialiseModel) DocumentObject.read(app.openFileInput("InitialiseModel"));
		assertEquals(1, restored.getTranslationsStatus());
	}

	@Test
	public void seasonDatesAreReadInEveryForm() throws Exception {
		model.getSeasonsModel().reset();
		// The inline feed covers each accepted date form: date with time, bare date, plain number,
		// and ISO date-time with an offset.
		parse(new StringReader("<data><seasons>"
				+ "<season id=\"1\" gender=\"m\" start_date=\"2024-09-06 09:30:00\" end_date=\"2024-10-01\"><name>A</name></season>"
				+ "<season id=\"2\" gender=\"f\" start_date=\"1707465600\" end_date=\"2024-09-06T09:30:00+00:00\"><name>B</name></season>"
				+ "</seasons></data>"), new SeasonsParser());

		List<SeasonModel> seasons = model.getSeasonsModel().getSeasons();
		assertEquals(2, seasons.size());
		assertEquals("A", seasons.get(0).getEventName());
		// The gender value m marks the season as menswear.
		assertTrue(seasons.get(0).isMenswear());
		assertEquals(date(2024, 9, 6, 9, 30), seasons.get(0).getStartDate());
		// A bare date reads as midnight in the default zone.
		assertEquals(date(2024, 10, 1, 0, 0), seasons.get(0).getEndDate());
		// A plain number is read as seconds since the epoch, so 1707465600 becomes 1707465600000
		// milliseconds.
		assertEquals(1707465600000L, seasons.get(1).getStartDate().getTime());
		// The offset form names an exact instant, so its expected value is built in UTC rather
		// than the default zone.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		// Here the month goes to Calendar zero-based, as it takes it, because date() is not used.
		utc.set(2024, 8, 6, 9, 30);
		assertEquals(utc.getTime(), seasons.get(1).getEndDate());
		// the offset pattern (XXX) exists from API 24 on: no older device may install the app
		assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().minSdkVersion >= 24);
	}

	@Test
	public void designerSearchIsSortedByNameAndFiltersBySeason() throws Exception {
		SearchModel search = new SearchModel();
		parse("search.xml", new DesignersParser(search));

		List<DesignerModel> designers = search.getList();
		assertTrue(designers.size() > 1);
		// Each adjacent pair must not decrease when compared ignoring case, which proves the whole
		// list is sorted that way.
		for (int i = 1; i < designers.size(); i++) {
			assertTrue(designers.get(i - 1).getDesignerName().compareToIgnoreCase(designers.get(i).getDesignerName()) <= 0);
		}
		// If the feed has no designer of that name, lune stays null and the next assertion ends
		// the test with an exception.
		DesignerModel lune = null;
		for (DesignerModel d : designers) {
			if ("Lune Vasquez".equals(d.getDesignerName())) lune = d;
		}
		assertEquals(41, lune.getSeasonId());
		// The same designer also appears under season 40, whose search event id is read as a Long.
		assertEquals(Long.valueOf(4001), lune.getSearchSeason(40).getSearchEvent().getEventId());
		// Filtering by season 41 with the flag set must keep that designer.
		assertTrue(search.getDesignersBySeason(41, true).contains(lune));
	}

	@Test
	public void purchaseHistoryAndPackagesGiveNoActiveSubscription() throws Exception {
		model.getPurchasesModel().reset();
		// Both feeds fill parts of the shared model: purchases here, and packages on the next
		// line.
		parse("purchase_history.xml", new PurchasesParser());
		parse("packages.xml", new PackagesParser());

		assertFalse(model.getPurchasesModel().getPurchases().isEmpty());
		assertFalse(model.getPurchasesModel().hasActiveSubscription());
		// The first package of the first package type must have its price list filled.
		assertFalse(model.getPackagesModel().getPackageTypes().get(0).getPackages().get(0).getPriceModels().isEmpty());
	}

	@Test
	public void languagesAndTranslationAreRead() throws Exception {
		LanguagesModel languages = new LanguagesModel();
		parse("languages.xml", new LanguagesHandler(languages));
		TranslationsParser translation = new TranslationsParser();
		parse("translations.xml", translation);

		assertEquals("French", languages.getLanguage("fr").getLanguage());
		assertEquals("Stand-in translation service", languages.getSource());
		// The translated text must start with the bracketed language code.
		assertTrue(translation.getTranslatedText().startsWith("[fr] "));
	}

	@Test
	public void malformedDocumentIsReported() throws Exception {
		try {
			// The title element is never closed before the article ends, so the parser must throw
			// SAXParseException; reaching fail means the feed was accepted.
			parse(new StringReader("<news gallery_url=\"g/\"><article id=\"1\"><title>cut off</article></news>"), model.getParser(new NewsModel("n"), 0));
			fail("a malformed feed must not parse");
		} catch (SAXParseException expected) {
		}
	}
}
