/*
 * Shows the trends news feed as a list, loads articles through FeedController, and lets the user
 * open an article or add and remove it as a favourite. onCreate resets the shared trends model and
 * calls loadArticles. The feed answers through handleDocumentParsed or handleDocumentParseError,
 * which rebuild the articles list, the hasMore flag and the connection state, then queue
 * thumbnails in FileObjectCache, whose onSuccess fills iconCache for the adapter. For subscribers,
 * onScroll advances pageNumber and requests the next page, and the adapter adds a trailing "more"
 * row while hasMore holds; non-subscribers get one "trends" task and are shown a premium dialog
 * for premium articles. Favourite status is remembered per article in a SharedPreferences file
 * named by favouriteKey, written only after the favourites store reports success.
 */
package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.feed.FeedCallback;
import app.feed.FeedController;
import app.feed.FavouritesDatabase;
import app.util.AppPrefs;
import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class TrendsView extends BaseListActivity implements DownloadCallback, FeedCallback
{
	/**
	 * Favourites store, fetched by initShareHelper before each add or remove and closed again by
	 * each favourite callback and by the limit return in addFavourite.
	 */
	private FavouritesDatabase shareHelper;
	private NewsListAdapter adapter=null;
	/**
	 * Rows shown by the adapter; refreshTrends replaces it wholesale with the model's list, so row
	 * n is always articles.get(n).
	 */
	private ArrayList<NewsArticleModel> articles=null;
	private boolean subscribed=false;
	private SharedPreferences prefs;
	
	/**
	 * Position of the last long-pressed row; favouriteKey reads it, so favourite prefs follow the
	 * long-pressed article even after a tap changes selectedPosition.
	 */
	private int longPressPosition;
	private	long selectedArticleId;
	/**
	 * Set by both taps and long presses, and passed to NewsArticleView as ARTICLE_POSITION_KEY.
	 */
	private	int selectedPosition;

	private	ArrayList<String>	 thumbnailUrls=null;
	/**
	 * Set only by a long press; addFavourite and the two image URL builders read it.
	 */
	private	NewsArticleModel 	 currentArticle=null;

	private NewsModel trends=null;

	private boolean redirected=false;

	/**
	 * hasMore is true while the feed reports more articles than are held and fewer than 200 are
	 * held; pageNumber is the next page to request; lastScrollTotal is the row count when
	 * pageNumber was last advanced; canLoadMore is false between advancing the page and requesting
	 * it; loadFailed turns the "more" row into a retry row.
	 */
	private boolean	hasMore=false;
	private int		pageNumber=1;
	private int		lastScrollTotal=0;
	private boolean	canLoadMore=true;
	private boolean	loadFailed=false;

	/**
	 * dummyIcon stands in for rows whose thumbnail has not arrived; iconCache maps a thumbnail URL
	 * to its bitmap and is recycled in onDestroy.
	 */
	private Bitmap			dummyIcon=null;
	private HashMap<String, Bitmap> iconCache=null;

	private AdapterView.OnItemLongClickListener longClickListener=new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id)
		{
			// The trailing "more" row has no article, so its long press is not consumed.
			if (position>=articles.size())
				return false;
       		selectedPosition=position;
        	longPressPosition=position;
            // Rows follow articles, the sorted list.
            selectedArticleId=articles.get(selectedPosition).getId();
			currentArticle=trends.getArticle(selectedArticleId);

			// Without a subscription, premium articles get the premium dialog instead of the read
			// and favourite menu.
			if (!subscribed)
			{
				if (currentArticle.isPremium())
					BaseListActivity.showPremiumArticleDialog(TrendsView.this);
				else
					showArticleDialog(currentArticle.getTitle());
			}
			else
				showArticleDialog(currentArticle.getTitle());
			return true;
		}
	};

	//
	//	Constructors
	//
	public TrendsView()
	{
	}

	/**
	 * Re-read on create, on resume and before a reload, so a purchase made elsewhere changes
	 * paging and premium access.
	 */
	private void refreshSubscription()
	{
		subscribed=TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
	}

	/**
	 * Emptying the per-article file makes isFavourite return false for that article.
	 */
	private void clearFavouritePref()
	{
		prefs=getSharedPreferences(favouriteKey(), 0);
		SharedPreferences.Editor editor=prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * isFavourite only checks that the key is present, so the stored value itself is never read.
	 */
	private void saveFavouritePref()
	{
		prefs=getSharedPreferences(favouriteKey(), 0);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString(favouriteKey(),"OK");
		editor.commit();
	}


	private void showAddedFavToast()
	{
		Toast.makeText(this, getResources().getString(R.string.added_fav_article), Toast.LENGTH_SHORT).show();
	}
	private void showRemovedFavToast()
	{
		Toast.makeText(this, getResources().getString(R.string.remove_fav_article), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Posted through runOnUiThread so callers need not be on the UI thread.
	 */
	private void notifyAdapterChanged()
	{
		runOnUiThread(new Runnable() {
			public void run() 
			{
				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		       }
		});		
	}

	private void closeShareHelper()
	{
		if (shareHelper!=null)
			shareHelper.close();
	}

	/**
	 * Subscribers request one page of group 2; with pageNumber 3 and a limit of 20 the request is
	 * "article?type_id=&group_id=2&page=3&count=20". Non-subscribers start the fixed "trends"
	 * task. Both parse into trends, and the result comes back through the FeedCallback methods.
	 */
	private void loadArticles()
	{
		String log="isPremium "+subscribed;
		if (subscribed)
		{
			String request_id="?type_id=&group_id=2&page="+pageNumber;
			String extra="&count="+AppPrefs.getProArticleLimit(this);
			request_id+=extra;
			FeedController.getFeedInstance().startFeedRequest(this, this, 
					"article"+request_id, 
					TrendTrackerModel.getModel().getParser(trends,1));
		}
		else
			FeedController.getFeedInstance().startTask(this, this, 
					"trends", 
					TrendTrackerModel.getModel().getParser(trends,1));
	}
	/**
	 * Article id followed by "1", so id 42 gives "421"; the same string names both the prefs file
	 * and its key. It needs longPressPosition to be within articles.
	 */
	private String favouriteKey()
	{
		return ""+getArticleIdAt(longPressPosition)+"1";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request 11 starts the feed over: the subscription is re-read first so loadArticles
		// builds the right request, the model and list are emptied, paging goes back to page 1,
		// and the first page is loaded again.
		switch (requestCode)
		{
			//	refresh the view
			case 11:
				refreshSubscription();
				trends.reset();
				articles=new ArrayList<NewsArticleModel>();
				pageNumber=1;
				lastScrollTotal=0;
				canLoadMore=true;
				hasMore=false;
				notifyAdapterChanged();
				showProgress(getString(R.string.loading));
				loadArticles();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// If the main screen has not started, this screen sends the user home and skips its setup;
		// redirected tells onDestroy that no bitmaps exist.
		if (!TrendTrackerView.started)
		{
			redirected=true;
			openHome();
			return;
		}

		requestNoTitle();

		setContentView(R.layout.trends_view);

		dummyIcon=BitmapFactory.decodeResource(getResources(), R.drawable.dummy_news_icon);
		iconCache=new HashMap<String, Bitmap>();

		refreshSubscription();

		// The trends model is shared, so it is reset before the first load to keep earlier
		// articles out of this list.
		trends=TrendTrackerModel.getModel().getTrends();
		trends.reset();
		articles=new ArrayList<NewsArticleModel>();

		// onScroll below drives paging.
		getListView().setOnScrollListener(this);
		getListView().setEmptyView(findViewById(android.R.id.empty));
		updateConnectionState(true,false);
		adapter=new NewsListAdapter();
		setListAdapter(adapter);

		getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.notifyDataSetChanged();
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

		});
		getListView().setOnItemLongClickListener(longClickListener);

		showProgress(getString(R.string.loading));

		loadArticles();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    menu.findItem(R.id.menu_upload_trend).setVisible(false);
	    return true;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (redirected) return;	//	don't have resources

		// iconCache is set to null afterwards so a download that finishes later is ignored by
		// onSuccess rather than using recycled bitmaps.
		if (dummyIcon!=null)
			dummyIcon.recycle();
		if (iconCache!=null)
		{
			for (String key:iconCache.keySet())
			{
				Bitmap bitmap=iconCache.get(key);
				if (bitmap!=null) bitmap.recycle();
			}
		}
		iconCache=null;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int pos, long id)
	{
		// The trailing "more" row has no article to open.
		if (pos>=articles.size())
			return;
		selectedPosition=pos;
		adapter.notifyDataSetChanged();
		// The id is read now, while selectedPosition still matches this tap.
		final Long articleId=getArticleIdAt(selectedPosition);
		runOnUiThread(new Runnable() 
		{
			public void run()
			{
				NewsArticleModel article=trends.getArticle(articleId);
				// Same premium rule as the long press.
				if (!subscribed)
				{
					if (article.isPremium())
						BaseListActivity.showPremiumArticleDialog(TrendsView.this);
					else
						openArticle(articleId);
				}
				else
					openArticle(articleId);
			}
		});
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		menu.findItem(R.id.menu_upload_trend).setVisible(false);
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
		    // The upload item is hidden on this screen; selecting it is consumed and does nothing.
		    case R.id.menu_upload_trend:
			    return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshSubscription();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (isFinishing())
		{
			return;
		}
		//	only subscribers page through the feed, and only while it has more below the cap
		if (subscribed && hasMore)
		{
			// Example: page 1 gives 20 rows plus the "more" row, so totalItemCount 21 exceeds
			// lastScrollTotal 0; pageNumber becomes 2, lastScrollTotal 21 and canLoadMore false.
			// When the last row comes into view, page 2 is requested and canLoadMore is set back
			// to true. The next advance waits until the list grows past 21 rows, so one page is
			// requested per growth of the list.
			if (canLoadMore && totalItemCount>lastScrollTotal)
			{
				canLoadMore=false;
				lastScrollTotal=totalItemCount;
				pageNumber++;
			}
			if (!canLoadMore && (totalItemCount-visibleItemCount)<=firstVisibleItem)
			{
				loadArticles();
				canLoadMore=true;
			}
		}
	}

	/**
	 * Returns dummyIcon until onSuccess has stored the download for this URL.
	 */
	private Bitmap getCachedBitmap(String url)
	{
		if (iconCache.containsKey(url))
			return iconCache.get(url);
		else
		{
			return dummyIcon;
		}
	}

	/**
	 * The second item reads add or remove depending on isFavourite for the long-pressed article.
	 * Clicks are matched by label text, not by index, so that item always does what its label
	 * says.
	 */
	private void showArticleDialog(String articleTitle)
	{
		final String readLabel=getResources().getString(R.string.read);
		final String addLabel=getResources().getString(R.string.add_favourites);
		final String removeLabel=getResources().getString(R.string.remove_favourite);

		final String[] items={readLabel,addLabel};
		if (isFavourite())
			items[1]=removeLabel;
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(articleTitle);

	    builder.setItems(items, new DialogInterface.OnClickListener()
	    	{
		    public void onClick(DialogInterface dialog, int item)
		    {
		    	if (items[item].equalsIgnoreCase(readLabel))
				{
					openArticle(selectedArticleId);
				}
		        else if (items[item].equalsIgnoreCase(addLabel))
		        {
		    		addFavourite(selectedArticleId);
		        }
		        else if (items[item].equalsIgnoreCase(removeLabel))
		        {
		    		removeFavourite(selectedArticleId);
		        }
		    }
	    	});
	    builder.show();
	
	}

	/**
	 * Each favourite callback closes the store; on success the prefs mark is set or cleared so the
	 * next dialog shows the other label.
	 */
	@Override
	public void onFavouriteRemoveFailed()
	{
		closeShareHelper();
		showErrorMessage(this);
		
	}

	@Override
	public void onFavouriteRemoved()
	{
		closeShareHelper();
		showRemovedFavToast();
		clearFavouritePref();
	}

	@Override
	public void onFavouriteAddFailed()
	{
		closeShareHelper();
		showErrorMessage(this);
		
	}

	@Override
	public void onFavouriteAdded()
	{
		closeShareHelper();
		showAddedFavToast();
		saveFavouritePref();		
	}

	/**
	 * The result arrives through onFavouriteRemoved or onFavouriteRemoveFailed.
	 */
	private void removeFavourite(long articleId)
	{
		initShareHelper();
		shareHelper.openDatabase();
		shareHelper.removeNewsFavouriteFromList(this,articleId);
	}

	/**
	 * Request code 0 is not handled by onActivityResult, so returning from the article does not
	 * reload the list.
	 */
	private void openArticle(Long articleId)
	{
		Intent intent=new Intent(this,NewsArticleView.class);
		Bundle bundle=new Bundle();
		bundle.putLong("ARTICLEID", articleId);
		bundle.putInt("ARTICLE_POSITION_KEY", selectedPosition);
		bundle.putInt("NEWS_TYPE", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent,0);
	}
	/**
	 * Throws if position is past the end of articles; callers check position against
	 * articles.size() first.
	 */
	private long getArticleIdAt(int position)
	{
		return articles.get(position).getId();
	}

	/**
	 * Requests the same pageNumber again.
	 */
	@Override
	public void retryLoad()
	{
		updateConnectionState(true,false);
		loadArticles();
	}

	/**
	 * loadFailed makes the "more" row show its retry button once the adapter redraws.
	 */
	@Override
	public void handleDocumentParseError(String url, Exception ex) 
	{
		loadFailed=true;
		dismissProgress();
		updateConnectionState(false,true);
		runOnUiThread(new Runnable() { public void run() {
			adapter.notifyDataSetChanged(); } });				
	}

	@Override
	public void handleDocumentParsed(String url)
	{
		loadFailed=false;
		dismissProgress();
		refreshTrends();
		updateConnectionState(false, false);
	}

	/**
	 * Runs on the UI thread because it swaps the adapter's list. Example: 150 available and 60
	 * held gives hasMore true; 500 available and 200 held gives false because of the 200 cap. Each
	 * thumbnail that downloads later comes back through onSuccess.
	 */
	private void refreshTrends()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				trends=TrendTrackerModel.getModel().getTrends();
				thumbnailUrls=(ArrayList) trends.getThumbnails();
				articles=(ArrayList) trends.getArticleModels();
				String vdebug = "Trends "+articles.size();
				hasMore=false;
				if (trends!=null && articles!=null)
				{
					String debug="Total Available: "+trends.getTotalArticlesAvailable()+", Articles Downloaded: "+articles.size();
					if (trends.getTotalArticlesAvailable()>articles.size() && articles.size() < 200)
					{
						hasMore=true;
					}
				}

				adapter.notifyDataSetChanged();
				if (thumbnailUrls.size()>0)
					FileObjectCache.getInstance().enqueueAll(thumbnailUrls,TrendsView.this,false);
			}
		});
	}

	private boolean isFavourite()
	{
		SharedPreferences prefs=getSharedPreferences(favouriteKey(),0);
		String favID=prefs.getString(favouriteKey(), null);
		return (favID!=null) ? true : false;
	}

	/**
	 * The caption is the article's creation date in the "EEEE dd MMMM yyyy" pattern (day name,
	 * day, month name, year). A prepareDatabase failure is only printed and the open still goes
	 * ahead. Non-subscribers whose getOtherCategoryCount equals the favourites limit get the
	 * premium dialog and nothing is added. The last argument, 1, matches the NEWS_TYPE given to
	 * the article screen.
	 */
	private void addFavourite(long articleId)
	{
		String caption = null;
		SimpleDateFormat format=new SimpleDateFormat("EEEE dd MMMM yyyy"); 
		caption=format.format(currentArticle.getCreated());
		initShareHelper();
		try {
			shareHelper.prepareDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		shareHelper.openDatabase();
		if(!subscribed)
		{
			if (shareHelper.getOtherCategoryCount() == AppPrefs.getFavouritesLimit(this))
			{
				BaseListActivity.showPremiumFavsDialog(this);
				// Nothing is added, so no callback follows to close the store.
				closeShareHelper();
				return;
			}
		}
		shareHelper.addNewsFavourite(this,currentArticle.getId(), caption,
				currentArticle.getTitle(),//title
				currentArticle.getCaption(),//caption
				currentArticle.getBody(),//body
				buildThumbImageUrl(),
				buildLargeImageUrl(),
				1
				);
	}

	/**
	 * Gallery base URL plus the first image's large path, e.g. base ".../g/" and "a.jpg" give
	 * ".../g/a.jpg"; null when the gallery is empty or the first image has no large path.
	 */
	private String buildLargeImageUrl()
	{
		String galleryUrl=null;
		if (currentArticle.getGallery().getChildren().size()>0)
		{
			ImageModel imageModel=currentArticle.getGallery().getImage(0);
			if (imageModel!=null && imageModel.getLargeImageUrl()!=null)
			{
				galleryUrl=trends.getGalleryUrl();				
				galleryUrl+=imageModel.getLargeImageUrl();				
			}
		}
		return galleryUrl;
	}
	
	/**
	 * Same as buildLargeImageUrl, built from the thumbnail path; getView builds the same string
	 * for its cache lookup.
	 */
	private String buildThumbImageUrl()
	{
		String galleryUrl=null;
		if (currentArticle.getGallery().getChildren().size()>0)
		{
			ImageModel imageModel=currentArticle.getGallery().getImage(0);
			if (imageModel!=null && imageModel.getThumbImageUrl()!=null)
			{
				galleryUrl=trends.getGalleryUrl();				
				galleryUrl+=imageModel.getThumbImageUrl();				
			}
		}
		return galleryUrl;
	}
	
	private void initShareHelper()
	{
		shareHelper=FavouritesDatabase.getInstance(this);
	}	

	private class NewsListAdapter extends BaseAdapter
	{
	    public NewsListAdapter()
	    {
		}
	    /**
	     * Example: a subscriber with 40 articles and hasMore gets 41 rows, the last one the "more"
	     * row; a non-subscriber with 40 articles gets 40.
	     */
	    public int getCount()
	    {
	        //	For subscribers, the number of articles + 1 for the "more" button
	        //	if there are more articles on the feed
	    		int count=0;
				if (subscribed)
				{
			        count=(hasMore) ? 1 : 0;
					if (articles!=null) count+=articles.size();
				}
				else
				{
					if (articles!=null) count=articles.size();
				}
				String log="getCount "+subscribed+" Size: "+count;
	    	return count;
	    }
		/**
		 * Item and id are just the position, so row ids are not article ids; getArticleIdAt maps a
		 * position to its article.
		 */
		public Object getItem(int position)
		{
	        return position;
	    }
	    public long getItemId(int position)
	    {
	        return position;
	    }
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        // A View is a row in the list
            if (convertView==null)
            {
                // Inflate a new view
                convertView=getLayoutInflater().inflate(R.layout.news_row, parent, false);
            }

            RelativeLayout newsArticleRow=(RelativeLayout)convertView.findViewById(R.id.news_row);
            LinearLayout moreButtonLayout=(LinearLayout)convertView.findViewById(R.id.news_row_more_button_layout);

            // Positions at or past articles.size() are the "more" row.
            if (position<articles.size())
            {
                // the current article item
                NewsArticleModel item=articles.get(position);

                newsArticleRow.setVisibility(View.VISIBLE);
                moreButtonLayout.setVisibility(View.GONE);

                TextView label=(TextView)convertView.findViewById(R.id.label);
                TextView nrPrimeTitle=(TextView)convertView.findViewById(R.id.news_row_prem_title);
                ImageView navIcon=(ImageView)convertView.findViewById(R.id.navicon);

                label.setText(item.getTitle());
				if (item.isPremium())
				{
				    nrPrimeTitle.setVisibility(View.VISIBLE);
				    navIcon.setImageResource(R.drawable.icon_locked_content);
				}
				else
				{
				    nrPrimeTitle.setVisibility(View.GONE);
					navIcon.setImageResource(R.drawable.arrow_next_news);
				}

                ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
                // Building the URL fails for an empty gallery or a missing first image, and those
                // rows get dummy_trend_icon; dummyIcon is for a thumbnail still downloading.
                try
                {
	                // thumbnailURL for this trend
					String thumbnailURL=trends.getGalleryUrl();
					thumbnailURL+=item.getGallery().getImage(0).getThumbImageUrl();
					Bitmap bitmap=getCachedBitmap(thumbnailURL);
	                icon.setImageBitmap(bitmap);
				} catch (Exception ex)
				{
	                icon.setImageResource(R.drawable.dummy_trend_icon);
				}
            }
            else
            {
                // the "more" row
                newsArticleRow.setVisibility(View.GONE);
                moreButtonLayout.setVisibility(View.VISIBLE);

                Button moreButton=(Button)convertView.findViewById(R.id.news_row_more_btn_retry);
                ProgressBar progressBar=(ProgressBar)convertView.findViewById(R.id.news_row_more_progress_bar);
                TextView moreText=(TextView)convertView.findViewById(R.id.news_row_more_text);

                // After a failed load the row offers retry, which clears loadFailed and asks for
                // the same page again; otherwise it shows progress.
                if (loadFailed)
                {
                	progressBar.setVisibility(View.GONE);
                	moreText.setText(getString(R.string.download_unable_connect));
                	moreButton.setVisibility(View.VISIBLE);

                	// The listener is set on each bind because row views are reused.
                	moreButton.setOnClickListener(new Button.OnClickListener()
                	{
        	        	@Override
        				public void onClick(View v)
        	        	{
        					 loadFailed=false;
        					 loadArticles();
        				}    			
        			});
                }
                else
                {
                	progressBar.setVisibility(View.VISIBLE);
                	moreText.setText(getString(R.string.loading));
                	moreButton.setVisibility(View.GONE);
                }
            }

	        return convertView;
	    }
	}

	/**
	 * Called by the File Object Cache when an image has been downloaded.
	 */
	@Override
	public void onSuccess(final String Url)
	{
		// Downloads report on the cache's worker thread, so the cache is read and written on the
		// UI thread, where the list draws from it and onDestroy clears it.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// URLs already cached are skipped, and a null cache means onDestroy has run.
				if (iconCache==null || iconCache.containsKey(Url))
					return;
				Bitmap bitmap=FileObjectCache.getInstance().getBitmap(Url);
				iconCache.put(Url,bitmap);
				adapter.notifyDataSetChanged();
			}
		});
	}
    /**
     * A failed download leaves the row on dummyIcon.
     */
    @Override
    public void onError(String Url,Exception ex)
	{
	}
	//	Ignored
	@Override
	public void onProgress(String Url,int progress)
	{
	}
}
