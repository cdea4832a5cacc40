/*
 * Shows a grid of designers whose events have videos and plays the one the user taps. onCreate
 * resets the shared designers ScheduleModel and calls loadFeed, which loads the search feed for a
 * subscriber with a saved season and the designers feed otherwise. CachedFileLoader and
 * FeedController report back through onSuccess, handleDocumentParsed or the error callbacks, and
 * those callbacks build the grid on the UI thread with setupGrid. setupGrid, buildDesignerList,
 * loadFeed and onItemClick all repeat the same subscription and season test, so the adapter's list
 * and the click handling stay matched.
 */
package com.sellalin.trendtracker.view;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import net.zallaria.DownloadCallback;

import app.ui.designer.DesignerGridAdapter;
import app.feed.CachedFileLoader;
import app.feed.DesignersParser;
import app.feed.FeedCallback;
import app.feed.FeedController;
import app.ui.listener.DesignerClickListener;
import app.util.AppPrefs;

import com.sellalin.trendtracker.model.DesignerModel;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.ScheduleModel;
import com.sellalin.trendtracker.model.SearchModel;
import com.sellalin.trendtracker.model.SearchSeasonModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Displays the videos
 * 
 */
public class VideoGalleryActivity extends BaseSlideMenuActivity implements DownloadCallback, DesignerClickListener, FeedCallback {
	
	/**
	 * Shared schedule taken from TrendTrackerModel in onCreate; it is filled by the parser from
	 * getParser(designers, 2) and read for video event ids and event lookups.
	 */
	private ScheduleModel designers = null;
	
	private DesignerGridAdapter adapter;
	
	private GridView videoGrid;
	
	/**
	 * Rebuilt from the video event ids each time buildDesignerList takes the non-season path.
	 */
	private ArrayList<EventModel> videoEvents = new ArrayList<EventModel>();
	
	/**
	 * Filled by DesignersParser from search.xml; it supplies the designers for a season and is
	 * handed to the season-aware adapter.
	 */
	private SearchModel searchModel = new SearchModel();
	
	private void loadSearchFeed() {
		showProgress(getString(R.string.loading), true);

		String url = FeedController.buildUrl(this, "search.xml");
		// The key that comes back contains search.xml, which onSuccess and handleDocumentParsed
		// both turn into a call to setupGrid.
		CachedFileLoader.getInstance().load(url, new DesignersParser(searchModel), this);
	}
	
	private void setupGrid() {
		boolean hasSubscription = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
		
		List<DesignerModel> designers = buildDesignerList(hasSubscription);
		
		String log = "initialiseView " + designers.size();
		
		// Only a subscriber with a positive saved season id gets the season-aware adapter with
		// searchModel and seasonId; every other case uses the three-argument constructor.
		if(hasSubscription) {
			// get selected season id
			long seasonId = AppPrefs.getSeasonId(this);
			
			log = "Season selected " + seasonId;
			if(seasonId > 0) {
				adapter = new DesignerGridAdapter(this, designers, this, searchModel, hasSubscription, seasonId);	
			} else {
				adapter = new DesignerGridAdapter(this, designers, this);
			}
			
		} else {
			adapter = new DesignerGridAdapter(this, designers, this);
		}
		videoGrid.setAdapter(adapter);
	}
	
	public void loadDesignersFeed() {
		showProgress(getString(R.string.loading), true);
		
		//load
		String url = FeedController.buildUrl(this, "designers");
		// The returned key contains "designers", which onSuccess matches to build the grid.
		CachedFileLoader.getInstance().load(url, TrendTrackerModel.getModel().getParser(designers, 2), this);
	}
	
	//retrieves the selected video
	private void downloadAndViewEvent(long eventId) {
		showProgress(getString(R.string.loading), true);
		// The id is put in the request key so handleDocumentParsed can read it back after the last
		// '='.
		String url = "events?id=" + eventId;
		
		FeedController.getFeedInstance().startFeedRequest(this, this, url, TrendTrackerModel.getModel().getParser(designers, 2));
	}

	@Override
	public void handleDocumentParseError(String key, Exception e) {
		dismissProgress();
		
		dismissProgress();
		showConnectionState(false, true);
	}
	
	/**
	 * For a subscriber with a positive season id, the list comes from searchModel. In every other
	 * case, each id from getVideoEventIds becomes a new DesignerModel that carries the designer
	 * name, event id, the event itself and its image and video flags. The two non-season branches
	 * build the same list.
	 */
	private List<DesignerModel> buildDesignerList(boolean hasSubscription) {
		
		// get selected season id
		long seasonId = AppPrefs.getSeasonId(this);
		
		if(hasSubscription) {
			if(seasonId > 0) {
				return searchModel.getDesignersBySeason(seasonId, true);
			} else {
				
				List<Long> eventIds = designers.getVideoEventIds();;
				
				//build events
				videoEvents.clear();
				for(int i = 0; i < eventIds.size(); i++) {
					videoEvents.add(designers.getEvent(eventIds.get(i)));
				}
				
				List<DesignerModel> models = new ArrayList<DesignerModel>();
				for(int i = 0; i < eventIds.size(); i++) {
					EventModel event = designers.getEvent(eventIds.get(i));
					DesignerModel designerModel = new DesignerModel();
					designerModel.setDesignerName(event.getDesigner());
					designerModel.setEventId(event.getId());
					designerModel.setEvent(event);
					designerModel.setImages(event.hasImages());
					designerModel.setVideo(event.hasVideo());
					models.add(designerModel);
				}
				
				return models;
			}
		} else {
			List<Long> eventIds = designers.getVideoEventIds();;
			
			//build events
			videoEvents.clear();
			for(int i = 0; i < eventIds.size(); i++) {
				videoEvents.add(designers.getEvent(eventIds.get(i)));
			}
			
			List<DesignerModel> models = new ArrayList<DesignerModel>();
			for(int i = 0; i < eventIds.size(); i++) {
				EventModel event = designers.getEvent(eventIds.get(i));
				DesignerModel designerModel = new DesignerModel();
				designerModel.setDesignerName(event.getDesigner());
				designerModel.setEventId(event.getId());
				designerModel.setEvent(event);
				designerModel.setImages(event.hasImages());
				designerModel.setVideo(event.hasVideo());
				models.add(designerModel);
			}
			
			return models;
		}
	}
	
	@Override
	public void handleDocumentParsed(String key) {
		// Keys are matched by substring in this order. A parsed seasons feed leads on to loading
		// search.xml, so two feeds run one after the other before the grid appears.
		if(key.contains("events/seasons")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					loadSearchFeed();
				}
			});
		} else if(key.contains("search.xml")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					setupGrid();
				}
			});	
		} else
		if(key.contains("events?id=")) {
			// For example, a key ending in "events?id=1234" yields "1234" and then 1234L;
			// Long.parseLong throws if the text after '=' is not a number.
			String val = key.substring(key.lastIndexOf('=') + 1);
			long eventId = Long.parseLong(val);
			
			// The parser has just filled designers, so the requested event is looked up there; if
			// it is absent, nothing plays.
			EventModel event = designers.getEvent(eventId);
			if(event != null) {
				playVideo(event.getVideoUrl(), event.getId());
			}
		}
		
		// Every parsed key ends here, clearing progress and showing the connected state.
		dismissProgress();
		dismissProgress();
		showConnectionState(true, false);
	}

	@Override
	public void onSuccess(final String key) {
		// Building the grid touches views, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if(key.contains("search.xml")) {
					dismissProgress();
					setupGrid();
				} else
				if(key.contains("designers")) {
					dismissProgress();
					setupGrid();
				}
			}
		});
		
		showConnectionState(true, false);
	}

	@Override
	public void onError(String key, Exception e) {
		showConnectionState(false, true);
		
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgress();
				// The adapter is still null if no feed has built the grid yet.
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(int position, int id) {
		// position indexes the list that buildDesignerList produced, which is why the branches
		// below use the same subscription and season test as setupGrid.
		DesignerModel designerModel = adapter.getDesigners().get(position);
		
		long seasonId = AppPrefs.getSeasonId(this);
		
		if(TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription()) {
			if(seasonId > 0) {
				
				SearchSeasonModel searchModel = designerModel.getSearchSeason(seasonId);
				// If the designer has no search event for the season, eventId stays 0, and that 0
				// is then looked up and requested as it is.
				long eventId = 0;
				if(searchModel != null && searchModel.getSearchEvent() != null) {
					eventId = searchModel.getSearchEvent().getEventId();
				}
			
				EventModel event = designers.getEvent(eventId);
				// An event already in the model with a video URL plays at once; otherwise it is
				// fetched, and handleDocumentParsed plays it after parsing.
				if(event != null && event.getVideoUrl() != null) {
					playVideo(event.getVideoUrl(), eventId);
				} else {
					downloadAndViewEvent(eventId);
				}
			} else {
				//no season selected
				if(adapter.getDesigners().size() > position) {
					EventModel event = designerModel.getEvent();
					if(event != null) {
						playVideo(event.getVideoUrl(), event.getId());
					} else {
						showToast(getString(R.string.error), Toast.LENGTH_SHORT);
					}
				}
			}
		} else {
			// Guards against a position beyond the adapter's current list.
			if(adapter.getDesigners().size() > position) {
				EventModel event = designerModel.getEvent();
				if(event != null) {
					playVideo(event.getVideoUrl(), event.getId());
				} else {
					showToast(getString(R.string.error), Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void onVideoSelected(NewsArticleModel article, VideoModel video) {
		
	}
	
	@Override
	public void onProgress(String key, int progress) {
	}
	
	@Override
	public void onListRefresh() {
	}
	
	//////////////////////////////////////////////////////////////////
	//
	// LIFECYCLE
	//
	//////////////////////////////////////////////////////////////////

	/**
	 * Loads the feed the grid starts from: the season search feed for a subscriber with a chosen
	 * season, otherwise the designers feed.
	 */
	private void loadFeed() {
		boolean hasSubscription = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
		
		// Mirrors setupGrid: a chosen season needs the search feed, otherwise the
		// designers feed.
		if(hasSubscription) {
			
			long seasonId = AppPrefs.getSeasonId(this);
			if(seasonId > 0) {
				loadSearchFeed();
			} else {
				loadDesignersFeed();
			}
		} else {
			loadDesignersFeed();
		}
	}
	
	@Override
	public void onRetry() {
		// Retries the feed that onCreate chose.
		loadFeed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Until the main tracker view has started, this screen sends the user home and skips all
		// layout and feed setup.
		if(!TrendTrackerView.started) {
			openHome();
			return;
		} else {
			hideTitleBar();
			setContentView(R.layout.video_gallery);
			
			showConnectionState(false, false);

			setBehindContentView(R.layout.slide_menu_layout);
			setMenuList((ListView) findViewById(R.id.slide_menu_list));
			setupSlideMenu(12);

			designers = TrendTrackerModel.getModel().getDesigners();
			// Reset before loadFeed parses new data into it.
			designers.reset();
			
			//setup videoGrid
			videoGrid = (GridView) findViewById(R.id.video_grid);
			
			//setup tabs
			setupMagazineTabs(2);
			
			// The feed loads only after the grid view and tabs exist, because its callbacks set
			// the grid's adapter.
			loadFeed();
			
			onScreenReady();
		}
	}
	
	/////////////////////////////////////
	//
	// Lifecycle
	//
	/////////////////////////////////////
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter exists only if a grid was built before the activity was destroyed.
		if(adapter != null) {
			adapter.recycleBitmaps();
		}
	}
}
