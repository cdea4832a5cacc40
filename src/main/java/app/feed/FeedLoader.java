/*
 * Fetches a feed XML file through the shared FileObjectCache, parses it into the app's model on a
 * background thread and reports the result to the widget's update service. loadNews builds the
 * URL. requestFeed parses at once when the cached file is fresh; otherwise it queues a download
 * with this loader as callback, and onSuccess then starts the same parse. parseFeed maps the URL
 * back to a model by rebuilding each known feed URL and comparing, and it parses only if that
 * model has no children yet. onError drops the cached entry and asks the service for a delayed
 * refresh.
 */
package app.feed;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.view.TrendTrackerWidget;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;
import app.xml.XmlDocumentParser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FeedLoader implements DownloadCallback {
	
	TrendTrackerWidget.UpdateService updateService = null;

	public FeedLoader(TrendTrackerWidget.UpdateService updateService) {
		this.updateService  = updateService;
	}
	
	/**
	 * A fresh cached copy is parsed directly; otherwise the download is queued and onSuccess
	 * continues once it arrives.
	 */
	private void requestFeed(String downloadUrl) {
		if (FileObjectCache.getInstance().isFresh(downloadUrl)) {
			startLoad(downloadUrl);
		} else {
			FileObjectCache.getInstance().enqueue(downloadUrl, this, true);
		}
	}
	
	public void loadNews() {
		String downloadUrl = buildFeedUrl("news");
		requestFeed(downloadUrl);
	}
	
	public String buildFeedUrl(String feed) {
		// Only the platform and feed placeholders occur in this template; for example, feed news
		// replaces the feed placeholder with news and the platform placeholder with nothing.
		String url = "http://mobile.--platform--feeds.example/assets/mobile_feed/articles/compact/large/--feed--.xml";
		url = url.replaceFirst("--platform--", "");
		url = url.replaceFirst("--language--", getLanguage());
		url = url.replaceFirst("--size--",getSize());
		url = url.replaceFirst("--feed--",feed);
		
		return url;
	}

	public void startLoad(final String feedUrl) {
		// Parsing runs on a new thread named Controller, so the caller does not wait for file
		// reading.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				parseFeed(feedUrl);
			}
		});
		t.setName("Controller");
		t.start();
	}
	
	public void parseFeed(String feedUrl) {
        // Handler type passed to getParser: 0 for news, 2 for designers, 1 for trends.
        int type = 0;
		DocumentObject ob = null;
		if (feedUrl.equals(buildFeedUrl("news"))) {
			ob = TrendTrackerModel.getModel().getNews();
		} else if (feedUrl.equals(buildFeedUrl("designers"))) {
			ob = TrendTrackerModel.getModel().getDesigners();
            type = 2;
		} else if (feedUrl.equals(buildFeedUrl("trends"))) {
			ob = TrendTrackerModel.getModel().getTrends();
            type = 1;
		}

		// A URL that matches none of the three feeds leaves ob null, and the service is asked to
		// load news instead.
		if (ob == null) {
			updateService.loadNews();
			return;
		}
		if (ob.getChildren().size() > 0) {
			// feed is parsed already
			updateService.setNews((NewsModel)ob);
		} else {
			try {
				// parse the document
				XmlDocumentParser parser = new XmlDocumentParser();
				parser.setHandler(TrendTrackerModel.getModel().getParser(ob, type));
				FileInputStream fis = FileObjectCache.getInstance().openStream(feedUrl);
				BufferedInputStream bis = new BufferedInputStream(fis,10240);
				InputStreamReader reader = new InputStreamReader(bis);							
				// Closes the reader, the buffer and the file stream in that order even when
				// parsing throws; the exception then reaches the handlers below.
				try {
					parser.parseReader(reader);
				} finally {
					reader.close();
					bis.close();
					fis.close();
				}
				// give parsed news to update service
				updateService.setNews((NewsModel)ob);
			} catch (FileNotFoundException e) {
				updateService.handleError(e);
			} catch (Exception e) {
				updateService.handleError(e);
			}
		}
			
	}	
	
	@Override
	public void onSuccess(String downloadUrl) {
		startLoad(downloadUrl);
	}

	@Override
	public void onProgress(String downloadUrl, int progress) {
		
	}
	
	public String getLanguage() {
		String lang = Locale.getDefault().getLanguage();
		// Example: a three-letter code such as fil is cut to fi, which is not in the list, so en
		// is returned.
		if (lang.length() > 2) {
			lang = lang.substring(0,2);
		}
		List<String> languages = Arrays.asList("en,de,es".split(","));
		if (languages.contains(lang)) {
			return lang;
		}
		// default language for app
		return "en";
	}
	

	@Override
	public void onError(String downloadUrl, Exception e) {
		// The cached entry for the failed URL is dropped, and a later refresh is requested instead
		// of retrying now.
		FileObjectCache.getInstance().remove(downloadUrl);
		updateService.delayedRefresh();
	
		e.printStackTrace();
	}
	
	public String getSize() {
		return "3";
	}

}
