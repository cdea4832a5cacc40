/*
 * Shows the user's saved trend articles as a grid of thumbnails with title and body, and lets them
 * open or remove each one. Each refresh opens the favourites database, rebuilds the article list
 * and the matching URL lists from the query rows, closes the database and installs a new adapter.
 * That adapter queues every thumbnail URL for download, and its callbacks fill a bitmap cache
 * keyed by grid position. A menu toggle switches taps between opening an article and removing it.
 * Returning from an opened article triggers another refresh.
 */
package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.feed.FavouritesDatabase;

import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FavTrendsTab extends BaseSlideMenuActivity {
	private static final String TREND = "fav_trends";
	
    private FavouritesDatabase database;
    private GridView gridView;
    
    private FavTrendsAdapter adapter;
	
	/**
	 * Index i of articles, thumbUrls and largeUrls describes the same grid row; all three are
	 * rebuilt together in loadFavourites.
	 */
	private List<NewsArticleModel> articles = null;
	
	private ArrayList<String> thumbUrls = null;
	private ArrayList<String> largeUrls = null;
	/**
	 * Maps a grid position to its downloaded thumbnail; a position with no entry shows
	 * placeholderBitmap.
	 */
	private HashMap<Integer,Bitmap> thumbCache = null;
    private Bitmap placeholderBitmap = null;
	
    /**
     * When true, a plain tap removes the tapped favourite instead of opening it; onCreate,
     * onResume and the menu toggle set it.
     */
    private Boolean deleteMode = false;
    private Typeface typeface;

    private SharedPreferences prefs;

    /**
     * Runs on every refresh, so each call replaces the adapter and both listeners with ones bound
     * to the current lists.
     */
    protected void setupGrid(){
        this.adapter = new FavTrendsAdapter();
        getGridView().setAdapter(adapter);

        getGridView().setOnItemClickListener(new OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {

                if(deleteMode){
                	removeArticle(articles.get(position).getId());
                }
                else {
                    openArticle(position);
                }
            }
        });

        getGridView().setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Returning true consumes the long press, so the ordinary click listener does not
				// also fire.
				showArticleDialog(articles.get(position).getTitle(), position);
				
				return true;
			}
		});
    }

    /**
     * Request code 50 is the value onActivityResult checks, so the grid reloads after the article
     * screen closes.
     */
    private void openArticle(int position) {
        Intent intent = new Intent(FavTrendsTab.this, NewsArticleView.class);
        Bundle bundle = new Bundle();
        bundle.putLong("ARTICLEID", articles.get(position).getId());
        bundle.putInt("NEWS_TYPE", 1);
        bundle.putBoolean("FROM_FAV", true);
        bundle.putString("THUMB_URL", thumbUrls.get(position));
        bundle.putString("LARGE_URL", largeUrls.get(position));
        // Bundle keeps one value per key, so these list puts replace the single URL strings stored
        // under the same keys just above.
        bundle.putStringArrayList("THUMB_URL", thumbUrls);
        bundle.putStringArrayList("LARGE_URL", largeUrls);
        bundle.putInt("ARTICLE_POSITION_KEY", position);
        intent.putExtras(bundle);
        startActivityForResult(intent, 50);   
    }

    private void showArticleDialog(String title, final int position) {
    	String read = getResources().getString(R.string.read);
    	String remove = getResources().getString(R.string.remove_favourite);
    	final String[] dialogItems = new String[]{read, remove};
    	
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setTitle(title);
    	dialog.setItems(dialogItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int n) {
            	// The choice is matched by label text rather than index, so reordering dialogItems
            	// keeps each action tied to its label.
            	if(dialogItems[n].equalsIgnoreCase(read)) {
            		openArticle(position);
            	} else if(dialogItems[n].equalsIgnoreCase(remove)) {
            		removeArticle(articles.get(position).getId());
            	}
            }
        });
    	dialog.show();
	}

	private void removeArticle(long id) {
		// openDatabase replaces the instance and calls prepareDatabase before open; removeNewsFavourite
		// needs the open connection, and refresh reopens and closes it again.
		openDatabase();
		database.openDatabase();
		database.removeNewsFavourite(FavTrendsTab.this, id);
		
		clearPreferences(id);
		
		refresh();
	}

	private void clearPreferences(long id) {
		// clear the preferences stored for this article
		prefs = getSharedPreferences(id+"1", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
	}

    /**
     * Only request 50 (openArticle) refreshes; results from any other request are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (50 == requestCode) {
            refresh();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideTitleBar();
		setContentView(R.layout.fav_trends_view);

		// gridView must be set before setEmptyView and refresh, because both reach it through
		// getGridView.
		gridView = (GridView) findViewById(R.id.listview);

		if(TrendTrackerView.tracker != null) {
			TrendTrackerView.tracker.trackPageView("FavouritesTrendsTab");
		}

		setBehindContentView(R.layout.slide_menu_layout);
		ListView listview = (ListView) findViewById(R.id.slide_menu_list);
		setMenuList(listview);
        setupSlideMenu(18);
        setupFavouritesTabs(1);

        // Decoded before the first refresh so getView always has a fallback image for rows whose
        // thumbnail is not cached yet.
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dummy_news_icon);

		deleteMode = false;

		// If the font asset fails to load, typeface stays null and getView keeps the default font.
		try{
			typeface = Typeface.createFromAsset(getAssets(),"helvetica.otf");
		}
		catch(Exception e){
			e.printStackTrace();
		}

        View emptyView = findViewById(android.R.id.empty);
        getGridView().setEmptyView(emptyView);

        refresh();
	}
	
	/**
	 * The Android lifecycle calls onResume right after onCreate, so on first launch the list is
	 * loaded twice; here it also leaves delete mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		deleteMode = false;
		refresh();
	}

    private void refresh(){
        openDatabase();
        database.openDatabase();

        loadFavourites();
        // articles is never null here because loadFavourites assigns a new list first, even when
        // the cursor is null.
        String message = "Favourite Trends Articles: " + articles.size();

        closeDatabase();
        // The adapter is built after closeDatabase, since it reads only the in-memory lists filled
        // by loadFavourites.
        setupGrid();
	}
	
    private void openDatabase() {
        this.database = FavouritesDatabase.getInstance(this);

        try {
            this.database.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeDatabase() {
        FavouritesDatabase db = this.database;
        if (db != null)
            db.close();
    }

    /**
     * Fresh lists and an empty cache are created before the query, so a null cursor leaves an
     * empty grid rather than stale rows.
     */
    private void loadFavourites() {
        articles = new ArrayList<NewsArticleModel>();
        thumbUrls = new ArrayList<String>();
        largeUrls = new ArrayList<String>();
        thumbCache = new HashMap<Integer,Bitmap>();
        
        // The shared model node for this tab is reset and then given one child per row, so it
        // mirrors the list shown here.
        NewsModel rootNode = (NewsModel) TrendTrackerModel.getModel().findDocumentObject(TREND);
        rootNode.reset();

        // The argument 1 matches the news type passed to each NewsArticleModel and to the article
        // screen.
        Cursor cursor = database.queryNewsFavourites(1);

        if (null != cursor) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                NewsArticleModel article = new NewsArticleModel(TREND,1);

                for (int j = 0; j < cursor.getColumnCount(); j++) {
                	
                    // Column 0 holds the numeric id; every other column goes through
                    // setArticleField as a string.
                    if (j == 0) {
                        article.setId(cursor.getInt(j));
                    } else {
                    	setArticleField(article, cursor.getString(j), j);
                    }
                }
                
                rootNode.addChild(article);
                articles.add(article);
                
                cursor.moveToNext();
            }
            cursor.close();  
        }
        else{
            showErrorToast(this);
        }
    }
    
    /**
     * Maps a column index to a field: 1 created date, 2 title, 3 caption, 4 body, 6 the image URL
     * stored as both thumbnail and large URL; columns 5 and above 6 are ignored.
     */
    private void setArticleField(NewsArticleModel article,
			String fieldContent, int x) {
		
		switch(x) {
    		case 1: 
    			article.setCreated(parseDate(fieldContent));
    			break;
    		case 2: 
    			article.setTitle(fieldContent);
    			break;
    		case 3: 
    			article.setCaption(fieldContent);
    			break;
    		case 4: 
    			article.setBody(fieldContent);
    			break;
    		case 6: 
    			thumbUrls.add(fieldContent);
    			largeUrls.add(fieldContent);
    			break;
    		default: 
    			break;
		}
	}
    
	private Date parseDate(String dateText) {
		Date d = null;
		
		SimpleDateFormat mButtonSdf = new SimpleDateFormat("EEEE dd MMMM yyyy");

		try{
			 d = mButtonSdf.parse(dateText);
		}
		catch(ParseException e){
			e.printStackTrace();
		}

		// Returns null when the text does not match the "EEEE dd MMMM yyyy" pattern in the
		// device's default locale.
		return d;
	}

    /**
     * Called when a removal fails; it closes the connection that removeArticle opened and shows
     * the error toast.
     */
    @Override
    public void onFavouriteRemoveFailed(){
        closeDatabase();
        showErrorToast(this);
    }
    
    private GridView getGridView() {
		return gridView;
	}
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.favourites_menu, menu);
        return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_fav_delete:
            	// Each menu press flips the mode and rebuilds the grid.
            	deleteMode = !deleteMode;
                refresh();
                return true;
            default:
                return false;
        }
     }
    
    /**
     * Acts as both the grid adapter and the download callback, so finished thumbnails can redraw
     * this adapter.
     */
    class FavTrendsAdapter extends ArrayAdapter<NewsArticleModel> implements DownloadCallback{
    	public FavTrendsAdapter() {
            super(FavTrendsTab.this, R.layout.fav_news_item, articles);
            
            // Queues every thumbnail URL at once; onSuccess later maps each finished URL back to
            // its row.
            if(thumbUrls.size() > 0)
            	FileObjectCache.getInstance().enqueueAll(thumbUrls, this, true);
        }
    	
    	 @Override
    	 public void onProgress(String arg0, int arg1) 
         {      
         }

 		@Override
 		public void onError(String arg0, Exception exception) 
 		{
         }
 		 		
 		@Override
 		public void onSuccess(final String name) 
         {
 			String message = "onHandleFileObjectCached " + name;
 			
 			// Callbacks arrive on the download thread, so the cache and the grid are read and
 			// written on the UI thread.
 			runOnUiThread(new Runnable() {
 				public void run() {
 					// indexOf turns the finished URL back into a row; -1 means the URL is no
 					// longer in the current list, so the result is dropped.
 					int row = thumbUrls.indexOf(name);

 					if(row>-1 && !thumbCache.containsKey(row))
 					{
 						Bitmap bitmap = FileObjectCache.getInstance().getBitmap(thumbUrls.get(row));

 						thumbCache.put(row, bitmap);

 						// The bitmap is cached even for off-screen rows, and getView picks it up
 						// when they scroll in; only visible rows trigger a redraw.
 						if(row<getGridView().getFirstVisiblePosition() || row>getGridView().getLastVisiblePosition()) return;

 						notifyDataSetChanged();
 					}
 				}
 			});
         }
    	
        public int getCount() {
			// Returns 0 while articles is still null.
			return articles != null ? articles.size() : 0;
		}
        
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            
            // Inflates a row only when there is no recycled view to reuse.
            if (row == null) {

                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.fav_news_item, parent, false);
            }
            
            NewsArticleModel article = articles.get(position);

            TextView titleView = (TextView)row.findViewById(R.id.fav_row_item_title);
            titleView.setText(article.getTitle());
            TextView bodyView = (TextView)row.findViewById(R.id.fav_row_item_body);
            bodyView.setText(article.getBody());
            
            ImageView imageView = (ImageView)row.findViewById(R.id.fav_row_item_image);
            // Shows the placeholder until onSuccess has cached this position's bitmap.
            imageView.setImageBitmap(getThumbnail(position));
            
            if(typeface!=null)
            {
                titleView.setTypeface(typeface);
                bodyView.setTypeface(typeface);
            }

            return(row);
        }
    }
    
    /**
     * Boxing the position lets it be used directly as a thumbCache key.
     */
    private Bitmap getThumbnail(Integer row) {
		return ((thumbCache.containsKey(row))) ? thumbCache.get(row) : placeholderBitmap;
	}
    
    /**
     * Returning true lets the options menu open every time it is requested.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }
    
}
