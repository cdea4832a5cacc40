/*
 * Shows a landing screen with a cover photo and a horizontal list of news, trends, schedule and
 * video items. On create it reads the shared landing model, sets up views, fonts and the slide
 * menu, then starts a feed load whose handler fills that model. When parsing finishes,
 * buildFeedList runs on the UI thread; it calls showCoverFromNews first, which picks the first
 * trends article as the featured cover and enqueues its image download. onSuccess puts the
 * downloaded bitmap on the cover, and taps on the list or cover open an article, a schedule event
 * or a video.
 */
package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.content.adapter.FeedItemAdapter;
import app.feed.FeedCallback;
import app.feed.FeedController;
import app.feed.LandingPageHandler;
import app.core.content.listener.ArticleVideoListener;

import com.sellalin.common.widget.HorizontialListView;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.FeedItem;
import com.sellalin.trendtracker.model.GalleryModel;
import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.LandingPageModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.ScheduleModel;
import com.sellalin.trendtracker.model.ThumbnailModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.model.VideoModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

/**
 * Provide a page to show the news/trends/events that are just getting refreshed. 
 *
 */
public class LandingPageActivity extends 		BaseSlideMenuActivity
										implements 	FeedCallback, 
														DownloadCallback, 
														ArticleVideoListener{
	/**
	 * Shared model from TrendTrackerModel; the feed handler fills it, and buildFeedList,
	 * openListItem and openScheduleEvent read from it.
	 */
	private LandingPageModel landingPageModel;
	private ImageView coverImage;
	private FeedItemAdapter adapter;
	/**
	 * URL enqueued for the cover download; onSuccess compares incoming results against it so other
	 * downloads never replace the cover.
	 */
	private String coverUrl;
	/**
	 * Starts as an empty item so the trends loop has something to compare ids against;
	 * showCoverFromNews replaces it, and it is what a cover tap opens.
	 */
	private FeedItem featuredItem = new FeedItem();
	
	private HorizontialListView horizontalList;

	private void loadLandingFeed() {
		String feedUrl = getString(R.string.base_url_landing_feed);
		String platform = getString(R.string.platform);
		
		// The placeholder is filled with the platform string, dotted for dev or test builds; for
		// example "appdev" becomes "app.dev". A platform containing neither word is inserted
		// unchanged.
		if(feedUrl.contains("--platform--")) {
			// dev is checked before test, so a value containing both only gets the dev dot.
			if(platform.contains("dev")) {
				platform = platform.replace("dev", ".dev");
			}
			else if(platform.contains("test")) {
				platform = platform.replace("test", ".test");				
			}
			feedUrl = feedUrl.replaceFirst("--platform--", platform);
		}
		
		// The handler fills the shared landing model in place; buildFeedList reads it back once
		// handleDocumentParsed fires.
		FeedController.getFeedInstance().startTaskWithMode(this, this, feedUrl, new LandingPageHandler(landingPageModel), true);
	}
	
	/**
	 * Builds the horizontal list from news, trends, schedule and video sections in that order. The
	 * type set on each item later picks what a tap opens: 1 news, 2 trends, 3 schedule event, 4
	 * video.
	 */
	private void buildFeedList() {
		// Items are appended in section order, so a list position maps directly to an index in
		// this list when tapped.
		List<FeedItem> items = new ArrayList<FeedItem>();
	
		FeedItem item;
		NewsModel model = landingPageModel.getNewsModel();
		if(null != model) {
			String title = "News: " + model.getArticleCount();
			for(NewsArticleModel m : model.getArticleModels()) {
				item = new FeedItem();
				
				item.setId(m.getId());
				item.setType(1);
				item.setTitle(getString(R.string.news_header).toUpperCase());
				item.setHeadline(m.getTitle());
				// The URL is the section gallery base plus the first gallery image's large URL, or
				// empty when the article has no gallery images.
				item.setImageUrl(buildItemImageUrl(m, null, model.getGalleryUrl(), false));
				item.setFlagged(m.isPremium());
				items.add(item);
			}
		}
		
		model = landingPageModel.getTrendsModel();
		if(null != model) {
			String title = "Trends: " + model.getArticleCount();
			// Must run before the loop below: it sets featuredItem, and the loop skips that id so
			// the cover article is not listed twice.
			showCoverFromNews(model);
			for(NewsArticleModel m : model.getArticleModels()) {
				
				if(m.getId() != featuredItem.getId()) {
					item = new FeedItem();
					
					item.setId(m.getId());
					item.setType(2);
					item.setTitle(this.getString(R.string.forecast).toUpperCase());
					item.setHeadline(m.getTitle());
					item.setImageUrl(buildItemImageUrl(m, null, model.getGalleryUrl(), false));
					item.setFlagged(m.isPremium());
					items.add(item);
				}
			}
		}
		
		ScheduleModel model2 = landingPageModel.getScheduleModel();
		if(null != model2) {
			String title = "ScheduleModel: " + model2.getEventCount();
			// Events are gathered in the order of getEventIds, so the list follows that order.
			List<Long> eventIds = model2.getEventIds();
			List<EventModel> events = new ArrayList<EventModel>();
			
			for(Long id : eventIds) {
				events.add(model2.getEvent(id));
			}
			for(EventModel e : events) {
				
				item = new FeedItem();
				
				item.setId(e.getId());
				item.setType(3);
				item.setTitle(e.getSeasonTitle());
				item.setHeadline(e.getDesigner());
				// A null article makes buildItemImageUrl use the event branch.
				item.setImageUrl(buildItemImageUrl(null, e, model2.getGalleryUrl(), false));
				items.add(item);
			}
		}
		
		model2 = landingPageModel.getVideosModel();
		if(null != model2) {
			String title = "VideosModel: " + model2.getEventCount();
			List<Long> eventIds = model2.getEventIds();
			List<EventModel> events = new ArrayList<EventModel>();
			
			for(Long id : eventIds) {
				events.add(model2.getEvent(id));
			}
			for(EventModel e : events) {
				
				item = new FeedItem();
				
				item.setId(e.getId());
				item.setType(4);
				item.setTitle(this.getString(R.string.videos_header).toUpperCase());
				item.setHeadline(e.getDesigner());
				// true selects the video thumbnail URL instead of the event gallery image.
				item.setImageUrl(buildItemImageUrl(null, e, model2.getGalleryUrl(), true));
				items.add(item);
			}
		}
		
		// A new adapter replaces the old one each time this runs, for example after a retry.
		adapter = new FeedItemAdapter(this, items, this);
		horizontalList.setAdapter(adapter);
		
		horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				String str = "onItemClicked "+position;
				FeedItem item;
				// Positions beyond the current items are ignored.
				if(adapter != null && adapter.getItems().size() > position) {
					item = adapter.getItems().get(position);
					
					if(item.getType() == 1 || item.getType() == 2) {
						openListItem(item);
					}
					else if(item.getType() == 3) {
						openScheduleEvent(item.getId());
					}
					else if(item.getType() == 4) {
						// Video items are looked up again by id; a missing event makes the tap do
						// nothing.
						EventModel event = landingPageModel.getVideosModel().getEvent(item.getId());
						if(null != event) {
							playVideo(event.getVideoUrl(), event.getId());
						}
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideTitleBar();
		
		// Until TrendTrackerView has started, the activity sends the user home and skips all setup
		// below, including the layout.
		if (!TrendTrackerView.started) {
			openHome();
			return;
		}
		
		setContentView(R.layout.landing_page);
		
		landingPageModel = TrendTrackerModel.getModel().getLandingPageModel();
		coverImage = (ImageView) findViewById(R.id.landing_page_cover_photo);
		
		// No-op until showCoverFromNews installs a listener that opens the featured item.
		coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
		});
		
		horizontalList = (HorizontialListView) findViewById(R.id.landing_page_horizontal_list);
		
		setBehindContentView(R.layout.slide_menu_layout);
		
		setMenuList((ListView) findViewById(R.id.slide_menu_list));
		setupSlideMenu(16);
		
		logScreenView();
		
		TextView text = (TextView) findViewById(R.id.landing_page_cover_header);
		TextView title_text = (TextView) findViewById(R.id.landing_page_cover_title);
		TextView list_header_text = (TextView) findViewById(R.id.landing_page_cover_list_header);
		// A font that fails to load is only logged; the views keep their default typeface.
		try {
			Typeface ht = Typeface.createFromAsset(getAssets(),  "helvetica.otf");
			
			text.setTypeface(ht);
			title_text.setTypeface(ht);
			list_header_text.setTypeface(ht);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Called last so the views the callbacks touch already exist.
		loadLandingFeed();
	}

	@Override
	public void handleDocumentParseError(String result, Exception exception) {
		String str = "handleDocumentParseError "+result;
		// Hides the progress indicator and shows the offline state; onRetry switches it back.
		dismissProgress();
		showConnectionState(false, true);
	}

	@Override
	public void onRetry() {
		// Repeats the same load; a successful parse rebuilds the list and cover.
		showConnectionState(true, false);
		loadLandingFeed();
	}

	/**
	 * Uses only the first trends article. With an empty list nothing changes, and the featured
	 * item is built even when the article has no gallery images, so the cover can still open it.
	 */
	private void showCoverFromNews(NewsModel model) {
		NewsArticleModel first;

		String galleryUrl ;

		galleryUrl = model.getGalleryUrl();
		
		List<NewsArticleModel> articles = model.getArticleModels();
		
		if(articles.size()  > 0) {
			first = articles.get(0);
			GalleryModel gallery = first.getGallery();
			String str = "Gallery children: "+gallery.getChildren().size();
			
			if(gallery.getChildren().size() > 0) {
				// The cover uses the extra-large image, while list items use the large one.
				coverUrl = galleryUrl+gallery.getImage(0).getXLargeImageUrl();
				// The result comes back through onSuccess or onError on this activity.
				FileObjectCache.getInstance().enqueue(coverUrl, this, false);
				str = "Cover photo url: "+coverUrl;

				TextView text = (TextView) findViewById(R.id.landing_page_cover_title);
				text.setText(first.getTitle());
			}
			featuredItem = new FeedItem();
			featuredItem.setId(first.getId());
			featuredItem.setType(2);
			featuredItem.setTitle(this.getString(R.string.forecast).toUpperCase());
			featuredItem.setHeadline(first.getTitle());
			featuredItem.setImageUrl(buildItemImageUrl(first, null, galleryUrl, false));
			featuredItem.setFlagged(first.isPremium());
			
			coverImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openListItem(featuredItem);
				}
			});
		}
	}

	@Override
	public void handleDocumentProgress(int progress, int total) {}

	@Override
	public void handleDocumentParsed(String filePath) {
		String str = "handleDocumentParsed "+filePath;
		dismissProgress();
		
		// runOnUiThread runs the build at once when already on the UI thread and posts it
		// otherwise, since it touches views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buildFeedList();
			}
		});
	}

	@Override
	public void handleDocumentCancelled() {}
	
	/**
	 * An article takes precedence over an event. For events the galleryUrl argument is not used:
	 * videos join the videos base, thumbnail URI, path and small name, and other events use the
	 * event's own gallery base. For example, base "g/" plus "a.jpg" gives "g/a.jpg". The result is
	 * empty when no image is found.
	 */
	private String buildItemImageUrl(NewsArticleModel article, EventModel event, String galleryUrl, boolean isVideo) {
		String url = "";
		GalleryModel gallery;
		ImageModel model;
		
		if(article != null) {
			gallery = article.getGallery();
			if(gallery.getChildren().size() > 0) {
				url = galleryUrl+gallery.getImage(0).getLargeImageUrl();
			}
		}
		else if(event != null) {
			if(isVideo) {
				ThumbnailModel videoThumb = event.getVideoThumbnailModel();
				if(videoThumb != null) {
					url = landingPageModel.getVideosUrl()+landingPageModel.getVideoThumbUri()+videoThumb.getPath()+videoThumb.getSmall();
				}
			}
			else {
				gallery = event.getGallery();
				if(gallery.getImageIds().size() > 0) {
					model = gallery.getImage(0);
					url = event.getGalleryUrl()+model.getLargeImageUrl();
				}
			}
		}
		
		return url;
	}
	
	private void openListItem(FeedItem item) {
		// Items flagged premium show a dialog instead of opening when the user has no active
		// subscription.
		boolean isUserPremium = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
		
		String str = "Article Premium: "+item.isFlagged();
		
		Intent article = new Intent(this, NewsArticleView.class);
		
		Bundle bundle = new Bundle();
		bundle.putLong("ARTICLEID", item.getId());
		// Position 0, because the shared list is rebuilt below to hold only this article.
		bundle.putInt("ARTICLE_POSITION_KEY", 0);
		int newstype = 0;
		if(item.getType() == 1) {
			newstype = 0;
						
			if(item.isFlagged() && !isUserPremium) {
				showArticlePremiumDialog(this);
				return;
			}
			
			// The shared news list is cleared and given just this article, with the gallery base
			// copied so the article view can resolve its image URLs.
			TrendTrackerModel.getModel().getNews().reset();
			TrendTrackerModel.getModel().getNews().setGalleryUrl(landingPageModel.getNewsModel().getGalleryUrl());
			NewsArticleModel articleModel = landingPageModel.getNewsModel().getArticle(item.getId());
			if(null != articleModel) {
				TrendTrackerModel.getModel().getNews().addChild(articleModel);
			}
		}
		else {
			// Every type other than 1 is treated as trends.
			newstype = 1;
			if(item.isFlagged() && !isUserPremium) {
				showArticlePremiumDialog(this);
				return;
			}
			
			// Same as the news branch, but filling the shared trends list from the landing trends
			// section.
			TrendTrackerModel.getModel().getTrends().reset();
			TrendTrackerModel.getModel().getTrends().setGalleryUrl(landingPageModel.getTrendsModel().getGalleryUrl());
			NewsArticleModel articleModel = landingPageModel.getTrendsModel().getArticle(item.getId());
			if(null != articleModel) {
				TrendTrackerModel.getModel().getTrends().addChild(articleModel);
			}
		}
		
		//utilize the correct newstype dependent on where the user is starting from
		bundle.putInt("NEWS_TYPE", newstype);
		
		article.putExtras(bundle);
		
		// Request code 0; no result handling is shown.
		startActivityForResult(article, 0);
	}

	@Override
	public void onSuccess(final String filePath) {
		String str = "handleObjectCache "+filePath;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the download whose argument equals coverUrl updates the cover; its bitmap
				// is read back from the cache by that same key.
				if(filePath.equals(coverUrl)) {
					coverImage.setImageBitmap(FileObjectCache.getInstance().getBitmap(filePath));
				}
			}
		});
	}

	@Override
	public void onProgress(String url, int number) {}

	@Override
	public void onError(String url, Exception ex) {}

	@Override
	public void handleArticleVideo(NewsArticleModel model, VideoModel video) {}

	private void openScheduleEvent(Long id) {
		// The event is serialized with its own write method and passed as bytes under "EVENT"; a
		// lookup miss or a write failure silently cancels the tap.
		EventModel event = landingPageModel.getScheduleModel().getEvent(id);
		
		if(null == event)
			return;
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		try {
			event.write(bout);
		} catch (Exception e) {
			return;
		}
		
		bundle.putByteArray("EVENT", bout.toByteArray());
		
		intent.putExtras(bundle);
		
		// Events with gallery images open the gallery; others open the venue info screen.
		if(event.getGallery().getChildren().size() > 0) {
			intent.setClass(this, GalleryView.class);
		}
		else {
			intent.setClass(this, VenueInfoView.class);
		}
		
		this.startActivity(intent);
	}
}
