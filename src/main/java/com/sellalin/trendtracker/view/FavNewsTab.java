/*
 * Shows the user's favourite news articles (type 0) in a grid, read from FavouritesDatabase. Each
 * reload opens the helper, rebuilds the article list, thumbnail and large URL lists and the
 * position-keyed bitmap cache from a cursor, adds each article to the shared "fav_news" model,
 * closes the helper, then builds a fresh adapter. The adapter queues the thumbnail URLs with
 * FileObjectCache and stores each downloaded bitmap under its list index, refreshing visible rows.
 * A tap opens NewsArticleView for result 50, so returning reloads, or removes the favourite when
 * delete mode is on.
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

public class FavNewsTab extends BaseSlideMenuActivity {

	private GridView gridView;
	private SharedPreferences prefs;

	/**
	 * Keyed by index in thumbUrls and replaced on every load; positions with no entry fall back to
	 * defaultIcon in getBitmap.
	 */
	private HashMap<Integer, Bitmap> bitmapCache = null;
	// used while bitmaps are preparing
	private Bitmap defaultIcon = null;

	private List<NewsArticleModel> articles = null;
	private ArrayList<String> thumbUrls = null;
	private ArrayList<String> largeUrls = null;

	private FavouritesDatabase dbHelper;

	private NewsAdapter adapter = null;

	private Typeface typeface;

	/**
	 * Flipped by the delete menu item and reset in onCreate and onResume; decides whether a tap
	 * removes an article or opens it.
	 */
	private Boolean deleteMode = false;
	
	/**
	 * Closes the helper and shows the error toast when a removal reports failure.
	 */
	@Override
	public void onFavouriteRemoveFailed() {
		closeDb();
		showErrorToast(FavNewsTab.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 50 is the one openArticle passes to startActivityForResult, so coming back from an
		// article reloads the favourites.
		if (requestCode == 50) {
			reload();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		setContentView(R.layout.fav_news_view);
		// The tracker is only used when it is not null.
		if(TrendTrackerView.tracker != null) {
			TrendTrackerView.tracker.trackPageView("FavouritesNewsTab");
		}
		gridView = (GridView) findViewById(R.id.listview);

		setBehindContentView(R.layout.slide_menu_layout);
		setMenuList((ListView) findViewById(R.id.slide_menu_list));
		setupSlideMenu(17);
		setupFavouritesTabs(0);

		defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.dummy_news_icon);
		deleteMode = false;

		// If the font asset cannot be loaded, typeface stays null and getView keeps the default
		// font.
		try {
			typeface = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		} catch (Exception e) {
			e.printStackTrace();
		}

		View emptyView = findViewById(android.R.id.empty);
		getGridView().setEmptyView(emptyView);
		
		reload();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.favourites_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_fav_delete:
			// Rebuilding the grid after the flip makes the click listener act in the new mode.
			deleteMode = !deleteMode;
			reload();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		deleteMode = false;
		// Returning to the tab always drops delete mode and re-reads the database.
		reload();
	}

	/**
	 * A new adapter over the current articles list is built each call; listeners index articles by
	 * grid position.
	 */
	protected void setupGrid() {
		adapter = new NewsAdapter();
		gridView.setAdapter(adapter);
		getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				if(deleteMode) {
					removeFavourite(articles.get(position).getId());
				} else {
					openArticle(position);
				}
			}
		});
		getGridView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showItemMenu(articles.get(arg2).getTitle(), arg2);
				return true;
			}
		});
	}

	private void clearPrefs(long dbId) {
		// The preferences file name is the id followed by "0", e.g. id 7 gives "70"; all its keys
		// are cleared and committed synchronously.
		prefs = getSharedPreferences(dbId + "0", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The choice is matched by text ignoring case, so the branch does not depend on item order.
	 */
	private void showItemMenu(String title, final int position) {
		String removeString = this.getResources().getString(R.string.remove_favourite);
		String readString = this.getResources().getString(R.string.read);
		final String[] items = new String[] { readString, removeString };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(items[item].equalsIgnoreCase(readString)) {
					openArticle(position);
				} else if (items[item].equalsIgnoreCase(removeString)) {
					removeFavourite(articles.get(position).getId());
				}
			}
		});
		builder.show();
	}

	/**
	 * Backed by the articles list and registered as the DownloadCallback for every thumbnail URL.
	 */
	class NewsAdapter extends ArrayAdapter<NewsArticleModel> implements DownloadCallback {

		public NewsAdapter() {
			super(FavNewsTab.this, R.layout.fav_news_item, articles);
			if (thumbUrls.size() > 0) {
				// Only thumbnails are downloaded here; nothing is queued when the list is empty.
				FileObjectCache.getInstance().enqueueAll(thumbUrls, this, true);
			}
		}

		public int getCount() {
			if (articles != null) {
				return articles.size();
			} else {
				return 0;
			}
		}

		@Override
		public void onError(String filepath, Exception exception) {

		}

		@Override
		public void onProgress(String filepath, int size) {

		}

		@Override
		public void onSuccess(String filepath) {
			String message = "onHandleFileObjectCached " + filepath;
			// indexOf gives the first position with that URL, or -1 when it is not in the current
			// list, such as after a reload replaced thumbUrls.
			final int index = thumbUrls.indexOf(filepath);
			if (index > -1 && !bitmapCache.containsKey(index)) {
				Bitmap bm = FileObjectCache.getInstance().getBitmap(thumbUrls.get(index));
				bitmapCache.put(index, bm);

				// Only visible rows force a refresh, posted to the UI thread; off-screen rows read
				// the cache when getView next runs.
				if (index >= getGridView().getFirstVisiblePosition() && index <= getGridView().getLastVisiblePosition()) {
					runOnUiThread(new Runnable() {
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}
		}

		/**
		 * Reuses convertView when given, then fills title, body and the cached or default
		 * thumbnail, applying the typeface to both texts when it loaded.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// first check to see if the view is null. if so, we have to
			// inflate it.
			// to inflate it basically means to render, or show, the view.
			if (v == null) {
				LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.fav_news_item, parent, false);
			}

			NewsArticleModel p = articles.get(position);
			TextView title = (TextView) v.findViewById(R.id.fav_row_item_title);
			title.setText(p.getTitle());
			TextView body = (TextView) v.findViewById(R.id.fav_row_item_body);
			body.setText(p.getBody());

			ImageView thumb = (ImageView) v.findViewById(R.id.fav_row_item_image);
			thumb.setImageBitmap(getBitmap(position));

			if (typeface != null) {
				title.setTypeface(typeface);
				body.setTypeface(typeface);
			}

			return v;
		}
	}

	private Bitmap getBitmap(Integer position) {
		if (bitmapCache.containsKey(position)) {
			return bitmapCache.get(position);
		} else {
			return defaultIcon;
		}
	}

	/**
	 * Reads thumbUrls and largeUrls at the tapped position, which lines up with articles only
	 * while every row supplied a URL.
	 */
	private void openArticle(int position) {
		Intent intent = new Intent(FavNewsTab.this, NewsArticleView.class);
		Bundle b = new Bundle();
		b.putLong("ARTICLEID", articles.get(position).getId());
		b.putInt("NEWS_TYPE", 0);
		b.putBoolean("FROM_FAV", true);
		b.putString("THUMB_URL", thumbUrls.get(position));
		b.putString("LARGE_URL", largeUrls.get(position));
		b.putStringArrayList("THUMB_URL", thumbUrls);
		b.putStringArrayList("LARGE_URL", largeUrls);
		b.putInt("ARTICLE_POSITION_KEY", position);
		intent.putExtras(b);
		startActivityForResult(intent, 50);
	}

	private void closeDb() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Requires dbHelper to be opened first. The shared model is reset before rows are added so
	 * reloads never duplicate children; column 0 is the id and the rest go to bindColumn. On a
	 * null cursor the lists stay empty and an error toast is shown.
	 */
	private void loadFavourites() {
		articles = new ArrayList<NewsArticleModel>();
		thumbUrls = new ArrayList<String>();
		largeUrls = new ArrayList<String>();
		bitmapCache = new HashMap<Integer, Bitmap>();

		NewsModel model = (NewsModel) TrendTrackerModel.getModel().findDocumentObject("fav_news");
		model.reset();

		// Type 0 here matches the type given to each NewsArticleModel and the NEWS_TYPE extra.
		Cursor c = dbHelper.queryNewsFavourites(0);

		if (c != null) {

			c.moveToFirst();
			for (int row = 0; row < c.getCount(); row++) {
				final NewsArticleModel article = new NewsArticleModel("fav_news", 0);
				for (int col = 0; col < c.getColumnCount(); col++) {
					if (col == 0) {
						article.setId(c.getInt(col));
					} else {
						bindColumn(article, c.getString(col), col);
					}
				}
				model.addChild(article);
				articles.add(article);
				c.moveToNext();
			}
			c.close();
		} else {
			showErrorToast(FavNewsTab.this);
		}
	}

	private GridView getGridView() {
		return gridView;
	}

	/**
	 * Builds a new SimpleDateFormat on each call, using the default locale for weekday and month
	 * names; returns null when the text does not match the pattern.
	 */
	private Date parseDate(String content) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy");
		Date convertedDate = null;
		try {
			convertedDate = sdf.parse(content);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}

	/**
	 * Columns 1 to 4 fill the article; column 6 is added to both URL lists, so they always hold
	 * the same entries in the same order. Column 5 and any higher column are ignored.
	 */
	private void bindColumn(NewsArticleModel i, String text, int col) {
		switch (col) {
		case 1:
			i.setCreated(parseDate(text));
			break;
		case 2:
			i.setTitle(text);
			break;
		case 3:
			i.setCaption(text);
			break;
		case 4:
			i.setBody(text);
			break;
		case 6:
			thumbUrls.add(text);
			largeUrls.add(text);
			break;
		}
	}

	private void openDb() {
		// Fetched again on each call, because closeDb closes the helper after every load.
		dbHelper = FavouritesDatabase.getInstance(this);
		// A failed prepareDatabase is only logged; callers still go on to openDatabase.
		try {
			dbHelper.prepareDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reopens the helper because reload closed it, deletes the row, clears that id's preferences,
	 * then reloads.
	 */
	private void removeFavourite(long id) {
		openDb();
		dbHelper.openDatabase();
		dbHelper.removeNewsFavourite(FavNewsTab.this, id);
		clearPrefs(id);
		reload();
	}

	/**
	 * The helper is closed before setupGrid because the adapter only reads the in-memory lists.
	 */
	private void reload() {
		openDb();
		dbHelper.openDatabase();
		loadFavourites();
		String s = "Favourite News Articles: " + articles.size();

		closeDb();
		setupGrid();
	}

}
