/*
 * Each test works through the cache singleton. A file placed in the app's files directory is
 * indexed by init. Feed loads parse into the shared models, which are reset first so the final
 * lookups only see what these loads produced.
 */
package net.zallaria;

import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.feed.CachedFileLoader;

import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.FeedServer;

/** The file cache: entry ages, clearing old files, and feeds parsed from cached files. */
@RunWith(RobolectricTestRunner.class)
public class FileObjectCacheTest {

	@Rule
	public final FeedServer server = FeedServer.forEachTest();

	/**
	 * Records each URL whose download succeeded; every other callback keeps the adapter's
	 * behaviour.
	 */
	private static DownloadCallback recorder(final List<String> done) {
		return new DownloadCallbackAdapter() {
			@Override
			public void onSuccess(String url) {
				done.add(url);
			}
		};
	}

	@Test
	public void entryWithoutMaxAgeKeepsTheThirtyDayDefault() {
		CacheEntry entry = new CacheEntry();
		// No field follows the timestamp, so the default maximum age applies; a timestamp
		// 7,200,000 ms (two hours) old is well inside thirty days.
		entry.parse("123.0." + (System.currentTimeMillis() - 2 * 60 * 60 * 1000L) + ".cache");
		assertFalse(entry.isExpired());
	}

	@Test
	public void clearDropsDeletedOldFilesFromTheIndex() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String url = "http://mobile.feeds.example/assets/gallery/old.jpg";
		// Named from the URL's crc32 so the index maps the URL to this file, with a timestamp
		// 259,200,000 ms (three days) old.
		String name = CacheEntry.crc32(url) + ".0." + (System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L) + ".1000.cache";
		app.openFileOutput(name, Context.MODE_PRIVATE).close();
		FileObjectCache cache = FileObjectCache.getInstance();
		cache.init(app);
		assertNotNull(cache.getFilePath(url));

		// clear deletes this three-day-old file and also drops it from the index, so the lookup by
		// URL then returns null.
		cache.clear();
		assertFalse(new File(app.getFilesDir(), name).exists());
		assertNull(cache.getFilePath(url));
	}

	@Test
	public void overlappingLoadsEachParseWithTheirOwnHandlerAndListener() {
		FileObjectCache.getInstance().init(RuntimeEnvironment.getApplication());
		TrendTrackerModel model = TrendTrackerModel.getModel();
		NewsModel news = model.getNews();
		NewsModel trends = model.getTrends();
		news.reset();
		trends.reset();
		String newsUrl = "http://mobile.feeds.example/assets/mobile_feed/en/news/index.xml";
		String trendsUrl = "http://mobile.feeds.example/assets/mobile_feed/en/trends/index.xml";
		List<String> newsDone = new CopyOnWriteArrayList<String>();
		List<String> trendsDone = new CopyOnWriteArrayList<String>();

		CachedFileLoader.getInstance().load(newsUrl, model.getParser(news, 0), recorder(newsDone));
		// The second load starts before the first is done; each gets its own parser and recorder.
		CachedFileLoader.getInstance().load(trendsUrl, model.getParser(trends, 1), recorder(trendsDone));
		waitUntil(() -> newsDone.contains(newsUrl) && trendsDone.contains(trendsUrl));
		assertNotNull(news.getArticle(9101L));
		// Each article lands in the model whose parser read its feed, so neither load used the
		// other's handler.
		assertNotNull(trends.getArticle(9201L));
	}
}
