/*
 * Shows a grid of designers in two tabs, shows and videos, filled by one of two feed paths chosen
 * by whether the purchases model reports an active subscription. Subscribers get a seasons feed,
 * then a season spinner whose first season is selected and saved, then a search feed parsed into
 * searchModel, from which designers are picked per season and tab. Other users get a designers
 * feed parsed into the shared schedule, from which one DesignerModel per event is built. Feed and
 * cache results come back through handleDocumentParsed, onSuccess and their error callbacks, which
 * tell the steps apart by substrings of the URL or file name. Each grid rebuild runs on the UI
 * thread and replaces the adapter, and tapping a designer opens its gallery, venue info or video,
 * fetching the event first when the schedule lacks it.
 */
package com.sellalin.trendtracker.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;
import app.feed.FeedCallback;
import app.feed.DesignersParser;
import app.feed.SeasonsParser;
import app.feed.CachedFileLoader;
import app.feed.FeedController;
import app.common.content.parse.DocumentCallback;
import app.ui.designer.DesignerGridAdapter;
import app.util.AppPrefs;

import com.sellalin.trendtracker.model.BannerModel;
import com.sellalin.trendtracker.model.DesignerModel;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.InitialiseModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.ScheduleModel;
import com.sellalin.trendtracker.model.SearchModel;
import com.sellalin.trendtracker.model.SearchSeasonModel;
import com.sellalin.trendtracker.model.SeasonModel;
import com.sellalin.trendtracker.model.SeasonsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.model.VideoModel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself to the loaders, the file cache and the grid adapter, so their results
 * and item taps all come back through the callback methods near the end of this class.
 */
public class DesignersView extends BaseSlideMenuActivity implements DownloadCallback, FeedCallback, DocumentCallback, AbsListView.OnScrollListener 
{
	private GridView gridView;
	private ListView listView;
	private DesignerGridAdapter adapter;
	/**
	 * Events model given to the parsers built by getParser; opened and played events are looked up
	 * here by id.
	 */
	private ScheduleModel schedule = null;
	/**
	 * Filled by populateDesigners with the current tab's events, in the same order as eventIds.
	 */
	private ArrayList<EventModel> events = new ArrayList<EventModel>();
	private List<Long> eventIds;
	/**
	 * Selected tab: 0 for shows and 1 for videos, matching the order of tabButtonIds.
	 */
	private int tabIndex = 0;
	private static int[] tabButtonIds = { R.id.designers_tab_shows, R.id.designers_tab_videos };
	private Boolean searchVisible = false;
	/**
	 * Designers shown in the grid; reassigned on every load and handed to each new adapter.
	 */
	private List<DesignerModel> designers;
	private BannerModel banner = null;
	
	private SeasonsModel seasonsModel = null;
	private ArrayList<SeasonModel> seasons = null;
	private SearchModel searchModel = new SearchModel();
	/**
	 * Season whose designers are shown; null until the seasons feed yields at least one season,
	 * and read as id 0 while null.
	 */
	private SeasonModel selectedSeason = null;
	/**
	 * Stays false until the search feed has been parsed, so spinner selections made before then
	 * are ignored.
	 */
	private Boolean spinnerReady = false;
	
	/**
	 * Filters the adapter's list on every edit of the search box, including the clears done by
	 * toggleSearch.
	 */
	private TextWatcher searchWatcher = new TextWatcher() 
	{
		@Override public void onTextChanged(CharSequence txt, int start, int before, int count)
		{
			// No adapter exists until a feed has loaded, so typing before then does nothing.
			if (adapter == null || adapter.getFilter() == null)
			{
				return;
			}
			
			adapter.getFilter().filter(txt);
			adapter.notifyDataSetChanged();
			
			String s = "" + start + " " + before + " " + txt;
		}								
		
		@Override public void afterTextChanged(Editable txt) { }
		@Override public void beforeTextChanged(CharSequence s,int start,int count,int after) { }
	};	
	
	private Typeface typeface;
	
	/**
	 * Runs from onCreate and again when request code 11 returns OK; onRetry repeats the same
	 * branch without rewiring the listeners.
	 */
	private void loadContent()
	{
		setupListeners();
		
		if (TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription())
		{
			seasonsModel = TrendTrackerModel.getModel().getSeasonsModel();
			seasonsModel.reset();
			startGetFeedSeasons();
		}
		else
		{
			loadDesignersFeed();
		}		
	}
	
	/**
	 * Frees the old adapter's bitmaps before replacing it, then builds a new adapter from the
	 * current designers, search model, subscription flag and season id, which is 0 when no season
	 * is selected.
	 */
	private void rebuildAdapter()
	{
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if (adapter != null)
				{
					adapter.recycleBitmaps();
					adapter = null;
				}
				
				boolean subscriptionActive = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
				long seasonId = (selectedSeason != null) ? selectedSeason.getId() : 0;
				
				adapter = new DesignerGridAdapter(DesignersView.this, designers, DesignersView.this, searchModel, subscriptionActive, seasonId);
				gridView.setAdapter(adapter);			
			}
		});
	}
	
	private void showVideoUnavailable()
	{
		Toast.makeText(this, this.getResources().getString(R.string.video_unavailable), Toast.LENGTH_SHORT).show();
	}	
	
	/**
	 * Flips between the header and the search bar. Closing clears the text, hides the keyboard and
	 * filters by an empty string so the full list returns; opening clears the text and focuses the
	 * box before asking for the keyboard.
	 */
	private void toggleSearch() 
	{
		if (searchVisible) 
		{
			searchVisible = false;
			
			((RelativeLayout) findViewById(R.id.designers_header_section_layout)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.designers_switch_season_container)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.designers_search_layout)).setVisibility(View.GONE);
			
			
			EditText edittext = (EditText) findViewById(R.id.designers_search);
			edittext.setText(null);
			
			// Hide soft keyboard
			InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
			
			if (adapter != null && adapter.getFilter() != null)
			{
				adapter.getFilter().filter(new String(""));
				adapter.notifyDataSetChanged();
			}
		} 
		else 
		{
			searchVisible = true;
			
			((RelativeLayout) findViewById(R.id.designers_header_section_layout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.designers_switch_season_container)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.designers_search_layout)).setVisibility(View.VISIBLE);
			
			EditText edittext = (EditText) findViewById(R.id.designers_search);
			edittext.setText(null);			
			// The box is focused first so showSoftInput has a focused view to open the keyboard
			// for.
			edittext.requestFocus();
			
			// Show soft keyboard
			InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			keyboard.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
		}
	}	
	
	/**
	 * Reloads the grid after a tab switch: subscribers take the selected season's designers from
	 * searchModel, with the flag true on the videos tab; others rebuild from the schedule.
	 */
	private void loadDesignersForSeason()
	{
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if (TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription())
				{
					// No season is chosen until the seasons feed has loaded with at least one.
					long seasonId = (selectedSeason != null) ? selectedSeason.getId() : 0;
					designers = searchModel.getDesignersBySeason(seasonId, (tabIndex == 1) ? true : false);
					rebuildAdapter();
				}
				else
				{
					populateDesigners((tabIndex == 1) ? true : false);
				}				
			}
		});
	}	
	
	/**
	 * Shows seasonTitle in the loaded typeface when it is non-empty; otherwise hides the title
	 * view.
	 */
	private void updateSeasonTitle()
	{
		TextView title = (TextView) findViewById(R.id.designers_season_title);
		
		if (seasonTitle != null && seasonTitle.length() > 0)
		{
			title.setText(seasonTitle);
			
			if (this.typeface != null)
			{
				title.setTypeface(typeface);
			}
			
			title.setVisibility(View.VISIBLE);			
		}
		else
		{
			title.setVisibility(View.GONE);
		}				
	}
	
	/**
	 * Called after the seasons feed parses. Selects and saves the first season, fills the spinner
	 * with each season's display text in list order, then requests the search feed; with no
	 * seasons the spinner is hidden and no search feed is loaded.
	 */
	private void populateSeasonSpinner()
	{
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				seasonsModel = TrendTrackerModel.getModel().getSeasonsModel();
				seasons = seasonsModel.getSeasons();
				
				if (seasons != null && seasons.size() > 0)
				{
					String s = "Seasons: " + seasons.size();
					
					// A new spinner adapter also starts at position 0, so this season and the one
					// displayed agree.
					selectedSeason = seasons.get(0);
					AppPrefs.saveSeasonId(DesignersView.this, selectedSeason.getId());
					
					Spinner s1 = (Spinner) findViewById(R.id.designers_switch_season_spinner);
					s1.setVisibility(View.VISIBLE);			
					
					// Application of the Array to the Spinner
					ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(DesignersView.this, android.R.layout.simple_spinner_item);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					for (SeasonModel model: seasons)
					{
						spinnerArrayAdapter.add(model.toString(DesignersView.this));
					}
					
					s1.setAdapter(spinnerArrayAdapter);			
					
					s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
					{
					    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
					    {
					    	// Setting the adapter can fire this callback for the first position;
					    	// until the search feed is in there is nothing to filter by season, so
					    	// the call is dropped.
					    	if (spinnerReady == false)
					    	{
								return;
							}
							
					    	try
					    	{
						    	// Spinner positions match indexes in seasons because the adapter
						    	// was filled from that list in order.
						    	SeasonModel model = seasons.get(position);
						    	String s = "Selected Season: " + model.getEventName();
					    	
						    	selectedSeason = model;
						    	
						    	designers = searchModel.getDesignersBySeason(selectedSeason.getId(), (tabIndex == 1) ? true : false);
						    	
						    	s = "Total Designers " + designers.size();
								
								rebuildAdapter();
								
								// Save the selected season
								AppPrefs.saveSeasonId(DesignersView.this, selectedSeason.getId());
					    	}
					    	catch(Exception ex1)
					    	{
					    		
					    	}							    	
					    }

					   @Override public void onNothingSelected(AdapterView<?> parent) 
					   {

					   }
					});					
					
					// The search feed is requested only here, after selectedSeason is set, and
					// both search.xml branches rely on that.
					loadSearchFeed();
				}
				else
				{
					hideSeasonSpinner();
				}
			}
		});		
	}
	
	/**
	 * Picks the designers banner matching the screen layout and queues its file in the cache with
	 * this activity as callback, so the result reaches onSuccess or onError.
	 */
	private void downloadBanner()
	{
		InitialiseModel im = TrendTrackerModel.getModel().getInitialiseModel();
		
		if (im.getDesignersBanners() != null && im.getDesignersBanners().size() > 0)
		{
			this.banner = im.getBannerModelByResolution(im.getDesignersBanners(), this.getResources().getConfiguration().screenLayout); 
			
			if (this.banner != null && this.banner.getBannerFilename() != null)
			{
				FileObjectCache.getInstance().enqueue(this.banner.getBannerFilename(), this, true);
			}
		}			
	}
	
	/**
	 * Parses search.xml into searchModel; completion is handled by the search.xml branches of
	 * onSuccess and handleDocumentParsed.
	 */
	private void loadSearchFeed()
	{
		this.showProgress(this.getString(R.string.loading), true);
		
		String url = FeedController.buildUrl(this, "search.xml");
		
		CachedFileLoader.getInstance().load(url, new DesignersParser(this.searchModel), DesignersView.this);
	}		
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 11 with RESULT_OK reloads; any other result leaves the screen as it
		// is.
		if (requestCode == 11) 
		{
			if (resultCode == RESULT_OK) 
			{
				loadContent();
			} 
		}
	}		
	
	@Override public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// When the app's start flag is false, the activity opens home and skips all setup, leaving
		// adapter null for onDestroy.
		if (!TrendTrackerView.started)
		{
			openHome();
			return;
		}
		
		this.hideTitleBar();
		this.setContentView(R.layout.designers_list_new);
		
		this.gridView = (GridView) findViewById(R.id.designers_gridview);
		this.gridView.setOnScrollListener(this);
		
		this.listView = (ListView) findViewById(R.id.listview);
		
		this.schedule = TrendTrackerModel.getModel().getDesigners();
		// The schedule is reset before any designers or event feed is parsed into it.
		this.schedule.reset();
		
		this.setBehindContentView(R.layout.slide_menu_layout);
		this.setMenuList((ListView) findViewById(R.id.slide_menu_list));
		this.setupSlideMenu(3);
		
		this.typeface = this.loadTypeface();
		
		// The tab is selected before loadContent because setupListeners reads tabIndex to decide
		// whether the search header is shown.
		this.selectTab(0);
		this.setupMagazineTabs(3);
		this.loadContent();
		this.getDesignerListView().setEmptyView(findViewById(android.R.id.empty));
		
		this.onScreenReady();
		
		this.showConnectionState(true, false);
	}
	
	@Override protected void onDestroy() 
	{
		super.onDestroy();	
		
		// The adapter is still null if onCreate returned early or no feed has loaded.
		if (this.adapter != null)
		{
			this.adapter.recycleBitmaps();
		}
	}
		
	private ListView getDesignerListView()
	{
		return(this.listView);
	}
	
	private void hideSeasonSpinner()
	{
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// Hide the season spinner
				Spinner s1 = (Spinner) findViewById(R.id.designers_switch_season_spinner);			
				s1.setVisibility(View.GONE);			
			}
		});
	}
	
	/**
	 * Sets the season controls by subscription, wires the search header only while the shows tab
	 * is active, and wires both tabs and the search box. Each tab click returns early when that
	 * tab is already selected, so a reload happens only on a real switch.
	 */
	private void setupListeners() 
	{
		Button b1 = (Button) findViewById(R.id.designers_switch_season_banner);
		
		Spinner s1 = (Spinner) findViewById(R.id.designers_switch_season_spinner);
		
		if (TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription())
		{
			// Hide the season banner
			b1.setVisibility(View.GONE);
			
			// Show the Season Spinner
			s1.setVisibility(View.VISIBLE);
		}					
		else
		{
			// Hide the season banner, but keep its click handler
			b1.setVisibility(View.GONE);
			b1.setOnClickListener(new View.OnClickListener() 
			{
				@Override public void onClick(View v) 
				{
					BaseView.openSubscribeView(DesignersView.this);
				}
			});
			
			// Hide the Season Spinner
			s1.setVisibility(View.GONE);			
		}
		
		// Checked once here; later tab clicks set the header's visibility themselves.
		RelativeLayout search = (RelativeLayout) findViewById(R.id.base_header_search);
		if (tabIndex == 0) 
		{
			// show
			search.setVisibility(View.VISIBLE);

			search.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View arg0) 
				{
					toggleSearch();
				}
			});
		} 
		else 
		{
			// hide.
			search.setVisibility(View.GONE);
		}
		
		RelativeLayout cancel = (RelativeLayout) findViewById(R.id.designers_search_cancel_container);		
		cancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				toggleSearch();
			}
		});	
				
		// Set onclick event listener for Event Tab
		TextView tab1 = (TextView)findViewById(R.id.designers_tab_shows);
		tab1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				if (tabIndex == 0)
				{
					return;					
				}
				
				selectTab(0);
				
				EditText edittext = (EditText) findViewById(R.id.designers_search);
				edittext.setVisibility(View.VISIBLE);
				
				RelativeLayout search = (RelativeLayout) findViewById(R.id.base_header_search);				
				search.setVisibility(View.VISIBLE);
				
				// Only subscribers get the season spinner back when returning to shows.
				if (TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription())
				{
					Spinner s1 = (Spinner) findViewById(R.id.designers_switch_season_spinner);
					s1.setVisibility(View.VISIBLE);					
				}				
								
				loadDesignersForSeason();
			}
		});	
		
		TextView tab2 = (TextView)findViewById(R.id.designers_tab_videos);
		tab2.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				if (tabIndex == 1)
				{
					return;					
				}
				
				selectTab(1);
				
				EditText edittext = (EditText) findViewById(R.id.designers_search);
				edittext.setVisibility(View.GONE);
				
				RelativeLayout search = (RelativeLayout) findViewById(R.id.base_header_search);				
				search.setVisibility(View.GONE);
				
				Spinner s1 = (Spinner) findViewById(R.id.designers_switch_season_spinner);
				s1.setVisibility(View.GONE);				
				
				loadDesignersForSeason();
			}
		});
		
		EditText editText = (EditText) findViewById(R.id.designers_search);
		editText.addTextChangedListener(this.searchWatcher);
	}
	
	/**
	 * While search is open, Back closes it instead of leaving the activity.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (searchVisible == true)) 
		{
			toggleSearch();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private String seasonTitle;
	
	/**
	 * A first visible position of 0 passes true; any other position passes false.
	 */
	@Override public void onScroll(AbsListView list, int firstVisible, int visibleItemCount, int totalItemCount) 
	{
		if (firstVisible == 0) 
		{
			setPromoVisible(true);
		} 
		else 
		{
			setPromoVisible(false);
		}
	}
	
	private void selectTab(int index) 
	{
		tabIndex = index;

		// The loop counter shadows the tabIndex field, which already holds index; only the
		// matching tab keeps the highlighted background and the others get none.
		for (int tabIndex = 0; tabIndex < DesignersView.tabButtonIds.length; tabIndex++) 
		{	
			TextView tab = ((TextView) findViewById(DesignersView.tabButtonIds[tabIndex]));
			
			if (index == tabIndex) 
			{
				tab.setBackgroundResource(R.drawable.subnav_button_on);
			} 
			else 
			{
				tab.setBackgroundResource(0);
			}
		}
	}	
		
	/**
	 * Resets the connection state and restarts the same load path that loadContent chooses.
	 */
	@Override public void onRetry()
	{
		this.showConnectionState(true, false);
		if (TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription()) 
		{
			seasonsModel = TrendTrackerModel.getModel().getSeasonsModel();
			seasonsModel.reset();
			
			startGetFeedSeasons();
		}
		else
		{
			loadDesignersFeed();
		}
	}	
	
	private void startGetFeedSeasons()
	{
		this.showProgress(this.getString(R.string.loading), true);
		
		FeedController.getFeedInstance().startFeedRequest(this, this, "events/seasons", new SeasonsParser());
	}
	
	/**
	 * Path for users without a subscription: the designers feed is parsed into schedule, and its
	 * file name matches the designers branch of onSuccess.
	 */
	private void loadDesignersFeed()
	{
		this.showProgress(this.getString(R.string.loading), true);
		
		String endpoint = FeedController.buildUrl(this, "designers");
		
		CachedFileLoader.getInstance().load(endpoint, TrendTrackerModel.getModel().getParser(this.schedule, 2), DesignersView.this); // listener
	}	
	
	/**
	 * Builds one DesignerModel per event id of the chosen tab, copying the name, id, event and
	 * image and video flags. seasonTitle is set from each event in turn, so the last event's title
	 * wins; with no ids the grid is empty and the title keeps its earlier value.
	 */
	private void populateDesigners(boolean isVideoTab) 
	{
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				schedule = TrendTrackerModel.getModel().getDesigners();
				eventIds = (isVideoTab) ? schedule.getVideoEventIds() : schedule.getEventIds();

				// Cleared first so repeated tab switches do not pile up entries.
				events.clear();
				for (int i = 0; i < eventIds.size(); i += 1) 
				{
					EventModel event = schedule.getEvent(eventIds.get(i));
					events.add(event);
				}

				String eventTotal = String.valueOf(eventIds.size());

				designers = new ArrayList<DesignerModel>();
				
				for (int i = 0; i < eventIds.size(); i += 1) 
				{
					EventModel event = schedule.getEvent(eventIds.get(i));
					
					DesignerModel designer = new DesignerModel();
					designer.setDesignerName(event.getDesigner());
					designer.setEventId(event.getId());
					designer.setEvent(event);
					designer.setImages(event.hasImages());
					designer.setVideo(event.hasVideo());
					
					designers.add(designer);
					seasonTitle = event.getSeasonTitle();
				}

				boolean subscriptionActive = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
				long seasonId = (selectedSeason != null) ? selectedSeason.getId() : 0;
				
				adapter = new DesignerGridAdapter(DesignersView.this, designers, DesignersView.this, searchModel, subscriptionActive, seasonId);
				gridView.setAdapter(adapter);
				
				updateSeasonTitle();
			}
		});		
	}
	
	/**
	 * Hides the season spinner and switches to the connection state that onRetry later resets.
	 */
	@Override public void handleDocumentParseError(String url, Exception ex) 
	{
		String s = "handleDocumentParseError(): " + url;
		
		this.hideSeasonSpinner();
		
		this.dismissProgress();
		this.dismissProgress();
		
		this.showConnectionState(false, true);
	}

	@Override public void handleDocumentParsed(String url) 
	{
		String s = "handleDocumentParsed(): " + url;
		
		// The URL substring picks the step: seasons fills the spinner, search.xml fills the grid,
		// and events?id= opens the fetched event.
		if (url.contains("events/seasons"))
		{
			populateSeasonSpinner();
		}
		else if (url.contains("search.xml"))
		{
			// Opens the spinner to user selections now that searchModel holds the season data.
			spinnerReady = true;
			designers = searchModel.getDesignersBySeason(selectedSeason.getId(), (tabIndex == 1) ? true : false);
			
			rebuildAdapter();
		}
		else if (url.contains("events?id="))
		{
			// The id is the text after the last '=', so events?id=123 gives 123; a non-numeric
			// tail makes parseLong throw.
			String eventIdStr = url.substring(url.lastIndexOf('=') + 1);

			long eventId = Long.parseLong(eventIdStr);
			
			// check current tab
			if (this.tabIndex == 1)
			{
				// On the videos tab the event is played only if the parse put it in schedule; a
				// missing event does nothing.
				EventModel event = schedule.getEvent(eventId);
				if (event != null)
				{
					playVideo(event);	
				}
			}
			else
			{
				openEvent(eventId);
			}
		}

		this.dismissProgress();
		this.dismissProgress();
		
		this.showConnectionState(true, false);
	}
	
	/**
	 * Requests a single event with the schedule parser; handleDocumentParsed recognises the
	 * events?id= URL and opens or plays the event.
	 */
	private void fetchEventById(long eventId)
	{
		String s = "downloadAndViewEvent() " + eventId;
		
		this.showProgress(this.getString(R.string.loading), true);
		
		String url = "events?id=" + eventId;
		
		FeedController.getFeedInstance().startFeedRequest(this, this, url, TrendTrackerModel.getModel().getParser(this.schedule, 2));
	}
	
	private void playVideo(EventModel event)
	{
		String videoUrl = event.getVideoUrl();
		String s = "play video " + event.getId() + " " + videoUrl;
		
		// A null video URL shows the unavailable toast instead of playing.
		if (videoUrl != null)
		{
			playVideo(videoUrl, event.getId());			
		}
		else
		{
			this.showVideoUnavailable();
		}
	}
	
	/**
	 * Serialises the event into the EVENT extra and opens the gallery when it has gallery
	 * children, otherwise the venue info; on the videos tab it plays the video instead. A failed
	 * write returns without opening anything.
	 */
	private void openEvent(Long eventId)
	{		
		EventModel event = schedule.getEvent(eventId);
		
		if (this.tabIndex == 1)
		{
			playVideo(event);
			return;
		}
		
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		try 
		{
			event.write(output);
		} 
		catch (Exception e) 
		{
			return;
		}

		bundle.putByteArray("EVENT", output.toByteArray());
		intent.putExtras(bundle);

		if (event.getGallery().getChildren().size() > 0) 
		{
			intent.setClass(DesignersView.this, GalleryView.class);
		} 
		else 
		{
			intent.setClass(DesignersView.this, VenueInfoView.class);
		}

		startActivity(intent);

		
		// After launching, the first visible grid position decides what is freed: 60 calls
		// freeBitmapMemory(0, 40), 95 calls freeBitmapMemory(41, 80), and 50 or less frees
		// nothing.
		if (adapter != null)
		{
			int first = this.gridView.getFirstVisiblePosition();
			
			String s = "First " + first + ", Last " + this.gridView.getLastVisiblePosition();
			
			if (first < 90)
			{
				if (first > 50)
				{
					adapter.freeBitmapMemory(0, 40);
				}
			}
			else
			{
				adapter.freeBitmapMemory(41, 80);
			}
		}
	}	
	
	/**
	 * On a load or cache failure, switches the connection state, then on the UI thread dismisses
	 * progress and redraws the current grid if there is one.
	 */
	@Override public void onError(String url, Exception ex) 
	{
		String s = "handleFileObjectCacheError " + url;
		
		this.showConnectionState(false, true);
		
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				dismissProgress();
				
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		});
	}	
	
	@Override public void onProgress(String url, int progress)
	{
		
	}	
	
	@Override public void onSuccess(final String fileName) 
	{
		String s = "handleFileObjectCached() " + fileName;
		
		// Progress is dismissed at once; the file name then picks the work, which runs on the UI
		// thread.
		this.dismissProgress();
		
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// The exclusions keep a search.xml or banner file whose name also contains
				// designers out of this branch, which also starts the banner download.
				if (fileName.contains("designers") && !fileName.contains("search.xml") && !fileName.contains("banners"))
				{
					downloadBanner();
					populateDesigners((tabIndex == 1) ? true : false);
				}
				else if (fileName.contains("banners"))
				{
					new BannerSaveTask(fileName).execute();
				}
				else if (fileName.contains("search.xml"))
				{
					spinnerReady = true;
					// selectedSeason is set before the search feed is ever requested, so it is
					// non-null here.
					designers = searchModel.getDesignersBySeason(selectedSeason.getId(), (tabIndex == 1) ? true : false);
					rebuildAdapter();
				}
			}
		});					
	}
	
	/**
	 * Copies the cached banner bitmap to the private file new_designer_banner.png in the
	 * background, then decodes that file on the UI thread into the promo image.
	 */
	private class BannerSaveTask extends AsyncTask<Void, Void, Void>
	{
		private String bannerUrl = null;
		
		public BannerSaveTask(String bannerUrl)
		{
			this.bannerUrl = bannerUrl;
		}	
		
		@Override protected Void doInBackground(Void... parms) 
		{
			InitialiseModel im = TrendTrackerModel.getModel().getInitialiseModel();
			
			if (im != null && im.getDesignersBanners() != null && im.getDesignersBanners().size() > 0)
			{
				Bitmap bitmap = FileObjectCache.getInstance().getBitmap(this.bannerUrl);
				// Load it from cache
				if (bitmap != null)
				{
					// The stream is closed whether or not the write succeeds.
					try (FileOutputStream out = FeedController.getFeedInstance().getView().openFileOutput("new_designer_banner.png", Context.MODE_PRIVATE))
			        {
			            // Quality 100 is the highest value the compressor accepts.
			            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			            out.flush();
			        }
			        catch (Exception ex)
			        {
			        	
			        }	
				}
			}			
		    
			return(null);
		}
		
		@Override protected void onPostExecute(Void parms)
		{
			super.onPostExecute(parms);
			
			Bitmap bitmap = null;
			try
			{
				// Any failure to open or decode the file leaves bitmap null.
				bitmap = BitmapFactory.decodeStream(FeedController.getFeedInstance().getView().openFileInput("new_designer_banner.png"));
			}
			catch(Exception ex3)							
			{
				
			}			
			
			ImageView image = (ImageView) findViewById(R.id.designers_promo);					
			image.setImageBitmap(bitmap);
			// A null bitmap hides the promo image instead of showing it empty.
			image.setVisibility((bitmap != null) ? View.VISIBLE : View.GONE);
		}
	}	
	
	private void setPromoVisible(boolean visible) 
	{
		if (visible) 
		{
			View promo = findViewById(R.id.designers_promo);

			if (promo != null) 
			{
				promo.getVisibility();
			}

		} 
		else 
		{
			View promo = findViewById(R.id.designers_promo);

			if (promo != null) 
			{
				promo.getVisibility();
			}
		}
	}
	
	@Override public void onVideoSelected(NewsArticleModel article, VideoModel video)
	{
		
	}
	
	@Override public void onListRefresh()
	{
		
	}
		
	/**
	 * Takes the designer at this position from the adapter's own list and ignores positions out of
	 * range.
	 */
	@Override public void onItemClick(int position, int rowIndex)
	{
		String s = "onRowItemClicked " + position;
		
		DesignerModel designer = null;
		
		if (this.adapter != null && this.adapter.getDesigners().size() > position)
		{
			designer = (DesignerModel) (this.adapter.getDesigners()).get(position);
		}
		
		if (designer != null)
		{
			// Subscribers with a season use that season's search event id, falling back to 0 when
			// the designer has none; a known event opens at once, otherwise it is fetched first.
			if (TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription() && this.selectedSeason != null)
			{
				SearchSeasonModel ss = designer.getSearchSeason(this.selectedSeason.getId());

				long eventId = 0;
				
				if (ss != null && ss.getSearchEvent() != null)
				{
					eventId = ss.getSearchEvent().getEventId();
				}

				EventModel event = this.schedule.getEvent(eventId);
				
				// If exists then view it
				if (event != null)
				{
					openEvent(eventId);
				}
				else // download it
				{
					fetchEventById(eventId);
				}					
			} 
			else 
			{
				// Just view existing event if we have it or nothing
				if (designer.getEvent() != null)
				{
					openEvent(designer.getEvent().getId());
				}
			}							
		}
	}	
}
