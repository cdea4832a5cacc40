/*
 * Shows a two-tab article list, news (tab 0) and trends (tab 1), in one ListView whose adapter is
 * swapped when the tab changes. loadArticles requests the current tab's feed and picks a paged URL
 * for subscribers. The parse callbacks then either flag a load error or call showArticleGroups,
 * which regroups the model's articles into rows for that tab's adapter. For subscribers, onScroll
 * raises pageNumber and requests more once the list end is visible. selectedTab, pageNumber,
 * lastScrollPosition and hasMorePages are shared by these paths, and a tab switch or a return from
 * SubscribeView resets them before loading again.
 */
package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.feed.FeedCallback;
import app.feed.FeedController;
import app.listener.GalleryListener;
import app.ui.designer.MagazineGridAdapter;
import app.util.AppPrefs;

import com.sellalin.trendtracker.model.NewsArticleGroup;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class MagazineActivity extends BaseSlideMenuActivity  implements FeedCallback, GalleryListener
{
	private NewsModel newsModel;
	private NewsModel trendsModel;
	
	private ListView listView;	
	private TextView newsTabHeader;
	private TextView trendsTabHeader;
	
	private MagazineGridAdapter newsAdapter;
	private MagazineGridAdapter trendsAdapter;
	
	/**
	 * Set when onCreate returns early, so onDestroy does not touch adapters that were never built.
	 */
	private boolean skipSetup = false;
	
	private boolean hasSubscription = false;
	
	/**
	 * 0 shows news; the code treats every other value as trends.
	 */
	private int selectedTab = 0;

	/**
	 * Recomputed by showArticleGroups after each load and cleared on every restart from page 1;
	 * onScroll pages only while it is set.
	 */
	private boolean hasMorePages = false;
	private int pageNumber = 1;
	/**
	 * Item count seen when pageNumber was last raised, so one list size advances the page only
	 * once.
	 */
	private int lastScrollPosition = 0;
	
	/**
	 * Latch between onScroll raising pageNumber and the matching loadArticles call.
	 */
	private boolean readyForNextPage = true;
	
	/**
	 * Copied into the shown adapter on errors and successes so it can redraw in either state.
	 */
	private boolean loadError = false;
	
	/**
	 * Builds the request for the tab in selectedTab and starts it, and the result arrives through
	 * handleDocumentParsed or handleDocumentParseError. Tab 0 uses newsModel and group 1, and the
	 * other tab uses trendsModel and group 2. Subscriber example: tab 0 at pageNumber 3 gives
	 * article?type_id=&group_id=1&page=3&count= followed by AppPrefs.getProArticleLimit.
	 */
	private void loadArticles()
	{
		this.readyForNextPage = true;
		
		NewsModel model = this.trendsModel;
		
		String url = "";
		String group = "";
				
		if(this.selectedTab == 0)
		{
			model = this.newsModel;
			url = "news";
			group = "1";
		}
		else
		{
			url = "trends";
			group = "2";
		}
		
		// Subscribers load the paged article feed, others the plain feed
		if(this.hasSubscription)
		{
			url = "article?type_id=&group_id=" + group;
			url += "&page="+ this.pageNumber;
			url += "&count="+ AppPrefs.getProArticleLimit(this);
			
			FeedController.getFeedInstance().startFeedRequest(this, 
					this, 
					url, 
					TrendTrackerModel
					.getModel()
					.getParser(model, 0));
		}
		else
		{
			FeedController.getFeedInstance().startTask(this, 
					this, 
					url, 
					TrendTrackerModel
					.getModel()
					.getParser(model, 0));
		}
	}
	
	/**
	 * Re-reads the tab's model from TrendTrackerModel, then packs its articles into
	 * NewsArticleGroup rows. A featured article is set as first and closes the group, and other
	 * articles fill second, then third. Example: N1, N2, F3, N4 give {N1, N2}, {F3}, {N4}; the
	 * last-index check keeps a lone trailing second from being dropped. A null model leaves the
	 * adapters untouched.
	 */
	private void showArticleGroups()
	{
		NewsModel model = null;
		
		if(this.selectedTab == 0)
		{
			this.newsModel = TrendTrackerModel.getModel().getNews();
			model = this.newsModel;			
		}
		else
		{
			this.trendsModel = TrendTrackerModel.getModel().getTrends();
			model = this.trendsModel;
		}
		
		this.hasMorePages = false;
		
		if(model != null)
		{
			List<NewsArticleModel> newsArticleModel = model
				.getArticleModels();
			
			String articlesCount = "News Articles: " + newsArticleModel.size();
			String availableText = "";
			
			availableText = "Total Available: " + 
				model.getTotalArticlesAvailable() + 
				", Articles Downloaded: " + newsArticleModel.size();
			
			// More pages are offered only while fewer articles are held than the server reports,
			// capped at 200. With 350 available and 200 downloaded, paging stops.
			if(model.getTotalArticlesAvailable() > newsArticleModel.size())
			{
				if(newsArticleModel.size() < 200)
					this.hasMorePages = true;
			}
			
			List<NewsArticleGroup> items = new ArrayList<NewsArticleGroup>();
			
			NewsArticleGroup group = new NewsArticleGroup();
			NewsArticleModel thisModel = null;
			for (int i = 0; i < newsArticleModel.size(); i++)
			{
				thisModel = newsArticleModel.get(i);
				if(thisModel.isFeatured())
				{
					group.setFirst(thisModel);
					items.add(group);
					
					group = new NewsArticleGroup();
				}
				else
				{
					if(group.hasSecond())
					{
						group.setThird(thisModel);
						items.add(group);
						
						group = new NewsArticleGroup();
					}
					else
					{
						group.setSecond(thisModel);
						if(i == newsArticleModel.size() - 1)
						{
							items.add(group);
							
							group = new NewsArticleGroup();
						}
					}
				}				
			}					
			
			// The flags are set before resetItems and notifyDataSetChanged so the single redraw
			// reflects them.
			if(this.selectedTab == 0)
			{
				this.newsAdapter.setHasMore(this.hasMorePages);
				this.newsAdapter.setLoadError(this.loadError);
				
				this.newsAdapter.resetItems(items);
				this.newsAdapter.notifyDataSetChanged();
			}
			else
			{
				this.trendsAdapter.setHasMore(this.hasMorePages);
				this.trendsAdapter.setLoadError(this.loadError);
				
				this.trendsAdapter.resetItems(items);
				this.trendsAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Reads the purchase state into hasSubscription and passes it to both adapters. The null
	 * checks cover calls made when the adapters do not exist, such as after onCreate returned
	 * early.
	 */
	private void refreshSubscriptionState()
	{
		this.hasSubscription = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
		
		if(this.newsAdapter != null)
			this.newsAdapter.setSubscribed(this.hasSubscription);
		
		if(this.trendsAdapter != null)
			this.trendsAdapter.setSubscribed(this.hasSubscription);
	}
	        
	@Override
	protected void onRatingAccepted(int screenIdentity)         
	{
		if(screenIdentity == 3)
		{
			openPlayStoreListing();
		}
	} 
	
	@Override
	public void onRetry() 
	{
		showProgress(getString(R.string.loading), true);
		
		loadArticles();
	}	
	
	/**
	 * Request code 11 is the one onItemClicked uses to open SubscribeView. On that return,
	 * whatever the result code, the subscription is re-read and the tab reloads from page 1. Other
	 * codes, such as the 0 from openArticle, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == 11)
		{
			refreshSubscriptionState();
			
			this.newsModel.reset();
			this.pageNumber = 1;
			this.lastScrollPosition = 0;
			this.hasMorePages = false;
			
			if(this.selectedTab == 0)
				this.newsModel.reset();
			else
				this.trendsModel.reset();
				
			notifyCurrentAdapter();
			
			showProgress(getString(R.string.loading), true);	
			
			loadArticles();
		}
	}        
	        
	@Override
	public void onCreate(Bundle savedInstanceState)         
	{
		super.onCreate(savedInstanceState);
		
		hideTitleBar();
		
		// Without TrendTrackerView.started the activity goes home without building any views.
		if(!TrendTrackerView.started)
		{
			this.skipSetup = true;
			openHome();
			return;
		}
		
		setContentView(R.layout.magazine);
		
		Intent intent = getIntent();
		
		// EXTRAS_DATA picks the starting tab, defaulting to 0 (news).
		this.selectedTab = intent.getIntExtra(
				"EXTRAS_DATA", 0);
		
		this.listView = (ListView)findViewById(R.id.listview);
		this.newsTabHeader = (TextView)findViewById(R.id.magazine_tab_news_header);
		this.trendsTabHeader = (TextView)findViewById(R.id.magazine_tab_trends_header);
	
		this.listView.setOnScrollListener(this);
		
		this.listView.setEmptyView(findViewById(android.R.id.empty));
		
		this.newsTabHeader.setSelected(true);		
		
		// Both adapters share the one ListView; only the one set on it is shown, and switchTab
		// swaps them.
		this.newsAdapter =
			new MagazineGridAdapter(this, 
					new ArrayList<NewsArticleGroup>(),
					this.listView,
					this,
					true);
		
		this.trendsAdapter =
				new MagazineGridAdapter(this, 
						new ArrayList<NewsArticleGroup>(),			
						this.listView,
						this,
						false);
		
		this.listView.setAdapter(this.newsAdapter);
			
		// Both models are reset before the first load, as they are before every reload from page
		// 1.
		this.newsModel = TrendTrackerModel.getModel().getNews();
		this.newsModel.reset();
		
		this.trendsModel = TrendTrackerModel.getModel().getTrends();
		this.trendsModel.reset();
		
		setBehindContentView(R.layout.slide_menu_layout);
		setMenuList((ListView)findViewById(R.id.slide_menu_list));
		if(this.selectedTab == 1){
			setupSlideMenu(5);
		}else{
			setupSlideMenu(4);
		}
		        			        	
		showConnectionState(false, false);
		
		showProgress(getString(R.string.loading), true);
		
		// The subscription state must be known before loadArticles, because it chooses between
		// the paged and the plain feed.
		refreshSubscriptionState();
        
        // Tab 1 swaps in the trends adapter before loadArticles, which also reads selectedTab.
        if(this.selectedTab == 1)
		{
			this.newsTabHeader.setSelected(false);
			this.trendsTabHeader.setSelected(true);
			
			this.listView.setAdapter(this.trendsAdapter);
		}
		
		setupMagazineTabs(this.selectedTab);
		
		onScreenReady();		
								
		loadArticles();
		
		this.newsTabHeader.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Tapping the tab already shown does nothing. switchTab toggles rather than
				// selecting a given tab.
				if(selectedTab == 0)
				return;
				
				switchTab();
			}
		});
		
		this.trendsTabHeader.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(selectedTab == 1)
					return;
				
				switchTab();
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		MenuItem upload = menu.findItem(R.id.menu_upload_trend);
		
		upload.setVisible(false);
		
		return true;
	}	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(this.skipSetup)
			return;
		
		if(this.newsAdapter != null)
			this.newsAdapter.release();
		
		if(this.trendsAdapter != null)
			this.trendsAdapter.release();
	}
	
	/**
	 * Hides the upload item again each time the menu opens, on top of onCreateOptionsMenu.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) 
	{
		MenuItem upload = menu.findItem(R.id.menu_upload_trend);
		
		upload.setVisible(false);
		
		return super.onMenuOpened(featureId, menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{	
		switch(item.getItemId())
		{
			// Upload is consumed with no action, and other items go to the base class.
			case R.id.menu_upload_trend:
				return true;	
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Re-reads the subscription on every return to the screen so the adapters reflect a change
	 * made meanwhile.
	 */
	@Override
	protected void onResume()         
	{
		super.onResume();
		
		refreshSubscriptionState();
	}		
	
	/**
	 * Paging runs only for subscribers while hasMorePages is set. Trace: with lastScrollPosition 0
	 * and 10 items, pageNumber becomes 2 and readyForNextPage is cleared. Once firstVisibleItem is
	 * 6 with 4 visible (10 - 4 <= 6), page 2 is requested. pageNumber does not rise again until
	 * the item count passes 10.
	 */
	@Override
	public void onScroll(AbsListView view, 
			int firstVisibleItem, 
			int visibleItemCount,
			int totalItemCount) 
	{
		if(this.isFinishing())
			return;
		
		if(!this.hasSubscription)
			return;
		
		if(!this.hasMorePages)
			return;
		
		if(this.readyForNextPage && totalItemCount > this.lastScrollPosition)
		{
			this.readyForNextPage = false;
			this.lastScrollPosition = totalItemCount;
			
			this.pageNumber++;
		}
		
		// Load the next page once the end of the list is visible
		if(!this.readyForNextPage)
		{		
			if(totalItemCount - visibleItemCount <= firstVisibleItem)
			{
				loadArticles();
				this.readyForNextPage = true;
			} 
		}
	}
	
	/**
	 * Toggles between the two tabs. The newly shown tab's model is reset and its adapter emptied
	 * before it is set on the ListView, so older rows are not shown while the fresh load runs. For
	 * subscribers, the hidden tab's adapter is asked to free bitmaps.
	 */
	public void switchTab()
	{			
		this.newsTabHeader.setSelected(false);
		this.trendsTabHeader.setSelected(false);		
		
		if(this.selectedTab == 0)
		{
			this.selectedTab = 1;
			
			this.trendsTabHeader.setSelected(true);		
			
			this.trendsModel.reset();
			if(this.trendsAdapter != null)
			{
				this.trendsAdapter.resetItems(new ArrayList<NewsArticleGroup>());
				this.trendsAdapter.setHasMore(false);
				this.trendsAdapter.notifyDataSetChanged();
				
				this.listView.setAdapter(this.trendsAdapter);
			}
			
			if(this.newsAdapter != null)
			{
				if(this.hasSubscription)
					this.newsAdapter.freeBitmaps(0, 40);
			}
		}
		else
		{
			this.selectedTab = 0;
			
			this.newsTabHeader.setSelected(true);	
			
			this.newsModel.reset();
			if(this.newsAdapter != null)
			{
				this.newsAdapter.resetItems(new ArrayList<NewsArticleGroup>());
				this.newsAdapter.setHasMore(false);
				this.newsAdapter.notifyDataSetChanged();
				
				this.listView.setAdapter(this.newsAdapter);
			}
			
			if(this.trendsAdapter != null)
			{
				if(this.hasSubscription)
					this.trendsAdapter.freeBitmaps(0, 40);
			}
		}
			
		// This must run before loadArticles, which puts pageNumber into the subscriber URL.
		this.pageNumber = 1;
		this.lastScrollPosition = 0;
		this.hasMorePages = false;
					
		showProgress(getString(R.string.loading), true);
		
		loadArticles();
	}
	
	/**
	 * Redraws only the shown tab's adapter; the null checks allow calls before the adapters exist.
	 */
	public void notifyCurrentAdapter()
	{
		if(this.selectedTab == 0)
		{
			if(this.newsAdapter != null)
				this.newsAdapter.notifyDataSetChanged();
		}
		else
		{
			if(this.trendsAdapter != null)
				this.trendsAdapter.notifyDataSetChanged();
		}
	}	        
	      
	/**
	 * NEWS_TYPE passes the tab, 0 for news and 1 for trends. Request code 0 is not handled by
	 * onActivityResult, so coming back from the article reloads nothing.
	 */
	private void openArticle(Long articleId, int index)
	{
		Intent intent = new Intent(this, NewsArticleView.class);
		
		Bundle extras = new Bundle();
		extras.putLong("ARTICLEID", articleId.longValue());                
		extras.putInt("ARTICLE_POSITION_KEY", index);
		extras.putInt("NEWS_TYPE", this.selectedTab == 0 ? 0 : 1);
		intent.putExtras(extras);
		
		startActivityForResult(intent, 0);
	} 
	
	/**
	 * Sets loadError and redraws the shown tab's adapter with it. The adapter work is wrapped in
	 * runOnUiThread so it runs on the UI thread whichever thread delivers the callback. onRefresh
	 * clears the flag again.
	 */
	@Override
	public void handleDocumentParseError(String typeDescription,
			final Exception error) 
	{
		this.loadError = true;
		
		showConnectionState(false, true);
		
		runOnUiThread(new Runnable()
		{
			public void run() 
			{	
				dismissProgress();
				
				if(MagazineActivity.this.selectedTab == 0)
				{
					MagazineActivity.this.newsAdapter.setLoadError(
							MagazineActivity.this.loadError);
					MagazineActivity.this.newsAdapter.notifyDataSetChanged();
				}
				else
				{
					MagazineActivity.this.trendsAdapter.setLoadError(
							MagazineActivity.this.loadError);
					MagazineActivity.this.trendsAdapter.notifyDataSetChanged();
				}
			}
		});   
	}
	
	/**
	 * Clears the error state on the shown tab and repeats the request with the current pageNumber,
	 * so a failed page is retried rather than starting again at page 1.
	 */
	@Override
	public void onRefresh() 
	{
		this.loadError = false;
		
		if(this.selectedTab == 0)
		{
			this.newsAdapter.setLoadError(this.loadError);
			this.newsAdapter.notifyDataSetChanged();
		}
		else
		{
			this.trendsAdapter.setLoadError(this.loadError);
			this.trendsAdapter.notifyDataSetChanged();
		}
		
		loadArticles();
	}
	
	@Override
	public void handleDocumentParsed(String typeDescription) 
	{
		dismissProgress();
		
		this.loadError = false;
		
		// showArticleGroups rebuilds the adapter items, so it is posted to the UI thread as well.
		runOnUiThread(new Runnable()
		{
			public void run() 
			{	
				showArticleGroups();
			}
		});                
		
		promptForRating();
		
		showConnectionState(false, false);
	}
	
	/**
	 * position indexes the shown adapter's groups and rowItem picks the slot. A group with a first
	 * article opens it whatever rowItem is; otherwise 0 picks second and 1 picks third. If no
	 * article matches and the group is complete, non-subscribers get SubscribeView with request
	 * code 11, which onActivityResult answers, and subscribers get openAbout.
	 */
	@Override
	public void onItemClicked(int position,
			int rowItem) 
	{
		NewsArticleGroup group = null;		
		if(this.selectedTab == 0)
			group = this.newsAdapter.getItems().get(position);
		else
			group = this.trendsAdapter.getItems().get(position);
		
		NewsArticleModel articleModel = null;
		
		if(group.hasFirst())
		{
			articleModel = group.getFirst();
		}
		else if(rowItem == 0 && group.hasSecond())
		{
			articleModel = group.getSecond();
		}
		else if(rowItem == 1 && group.hasThird())
		{
			articleModel = group.getThird();
		}
		else if(group.isComplete())
		{
			if(!this.hasSubscription)
				startScreen(SubscribeView.class, 11, null);
			else
				openAbout();
		}
		
		if(articleModel != null)
		{
			int articleIndex = findArticlePosition(articleModel.getId());
			
			// Without a subscription, premium articles show the premium dialog instead of opening.
			if(!this.hasSubscription)
			{
				if(articleModel.isPremium())
					BaseSlideMenuActivity.showArticlePremiumDialog(this);
				else
					openArticle(articleModel.getId(), articleIndex);	
			}
			else
					openArticle(articleModel.getId(), articleIndex);
		}
	} 
	
	/**
	 * Linear search of the shown tab's model for the id, giving the index passed as
	 * ARTICLE_POSITION_KEY. A missing id is returned as 0, not -1.
	 */
	private int findArticlePosition(long articleId)
	{
		int position = -1;
		
		NewsModel model = null;
		
		if(this.selectedTab == 0)
			model = this.newsModel;
		else
			model = this.trendsModel;
		
		List<NewsArticleModel> articles = model.getArticleModels();
		NewsArticleModel article;
		
		for (int i = 0; i < articles.size(); i++) 
		{
			article = articles.get(i);
			if(article.getId() == articleId)
			{
				position = i;
				break;
			}
		}
		
		if(position == -1)
			position = 0;
		
		return position;
	}
	
	/**
	 * Same premium rule as onItemClicked: without a subscription a premium article only shows the
	 * dialog and no video plays.
	 */
	@Override
	public void onMediaSelected(NewsArticleModel article,
			VideoModel model) 
	{
		NewsModel news = (this.selectedTab == 0) ? this.newsModel : this.trendsModel;
		
		if(!this.hasSubscription)
		{
			if(article.isPremium())
			{
				BaseSlideMenuActivity.showArticlePremiumDialog(this);
				return;
			}
		}
		
		// The video URL is built from the shown tab's model, its base and progressive parts plus the
		// clip's path.
		playVideo(news.getVideosUrl() + news.getProgressiveUri() + model.getVideoPath(), 0L);
	}
}
