/*
 * Shows the user's favourite designer catwalk entries in a grid, read from FavouritesDatabase.
 * Each reload opens the helper, rebuilds the designer list, the image URL list and the
 * position-keyed bitmap cache from a cursor, adds each row to the shared "fav_designers" event,
 * closes the helper, then builds a fresh adapter. The adapter queues the image URLs with
 * FileObjectCache and stores each downloaded bitmap under its list index, refreshing the grid when
 * that index is on screen. A tap opens GalleryView, or removes the favourite and reloads when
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

import com.sellalin.trendtracker.model.DesignersModel;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavCatwalkTab extends BaseSlideMenuActivity {

	private GridView gridView;
	private SharedPreferences prefs;

	/**
	 * Keyed by index in imageUrls and replaced on every load, so bitmaps from an earlier list
	 * never show against new positions; positions with no entry fall back to defaultIcon in
	 * getBitmap.
	 */
	private HashMap<Integer, Bitmap> bitmapCache = null;
	// used while bitmaps are preparing
	private Bitmap defaultIcon = null;

	private List<DesignersModel> designers = null;
	private List<String> imageUrls = null;

	private FavouritesDatabase dbHelper;

	private EventModel event = null;

	private CatwalkAdapter adapter = null;

	private Typeface typeface;

	/**
	 * Flipped by the delete menu item and reset to false in onCreate and onResume; decides whether
	 * a plain tap removes a favourite or opens it.
	 */
	private Boolean deleteMode = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 50 triggers a reload; every other result is ignored.
		if (requestCode == 50) {
			reload();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		setContentView(R.layout.fav_catwalk_view);
		gridView = (GridView) findViewById(R.id.listview);

		TrendTrackerView.tracker.trackPageView("FavouritesCatwalkTab");
		setBehindContentView(R.layout.slide_menu_layout);
		setMenuList((ListView) findViewById(R.id.slide_menu_list));
		setupSlideMenu(18);
		setupFavouritesTabs(4);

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
		// The empty view is shown by the grid whenever the adapter count is 0, such as when no
		// favourites exist or the cursor was null.
		getGridView().setEmptyView(emptyView);
		
		// Android calls onResume right after onCreate, and onResume reloads as well.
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
			// Rebuilding the grid after the flip means the click listener reads the new mode;
			// toggling twice returns to normal viewing.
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
		// Leaving and returning always drops delete mode and re-reads the database, so the grid
		// matches its current contents.
		reload();
	}

	/**
	 * Creates a new adapter over the current designers list on each call; the listeners index
	 * designers by grid position, which lines up because the adapter is backed by that same list.
	 */
	protected void setupGrid() {
		adapter = new CatwalkAdapter();
		gridView.setAdapter(adapter);
		getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				if (deleteMode) {
					removeFavourite(designers.get(position).getId());
				} else {
					openCatwalk(position);
				}
			}
		});
		getGridView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showItemMenu(designers.get(arg2).getTitle(), arg2);
				return true;
			}
		});
	}

	/**
	 * The preferences file name is the id followed by "2", e.g. id 14 gives "142"; all its keys
	 * are cleared and written synchronously with commit.
	 */
	private void clearPrefs(long dbId) {
		prefs = getSharedPreferences(dbId + "2", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The choice is matched by comparing the item text ignoring case, not by index, so the branch
	 * does not depend on the order of items.
	 */
	private void showItemMenu(String title, final int position) {
		String removeString = this.getResources().getString(R.string.remove_favourite);
		String viewString = this.getResources().getString(R.string.view);
		final String[] items = new String[] { viewString, removeString };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equalsIgnoreCase(viewString)) {
					openCatwalk(position);
				} else if (items[item].equalsIgnoreCase(removeString)) {
					removeFavourite(designers.get(position).getId());
				}
			}
		});
		builder.show();
	}

	/**
	 * Backed by the designers list and registered as the DownloadCallback for every image URL, so
	 * download results come back to onSuccess.
	 */
	class CatwalkAdapter extends ArrayAdapter<DesignersModel> implements DownloadCallback {

		public CatwalkAdapter() {
			super(FavCatwalkTab.this, R.layout.designer_grid_item, designers);
			if (imageUrls.size() > 0) {
				// Nothing is queued when no row carried an image URL.
				FileObjectCache.getInstance().enqueueAll(imageUrls, this, true);
			}
		}

		/**
		 * Reads designers directly and returns 0 when it is null.
		 */
		public int getCount() {
			if (designers != null) {
				return designers.size();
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
			
			// Maps the downloaded URL back to a grid position: indexOf gives the first position
			// holding it, and -1 when the URL is not in the current list, e.g. a download that
			// finishes after a reload replaced imageUrls.
			final int index = imageUrls.indexOf(filepath);
			// The containsKey check keeps a bitmap from being fetched and stored twice for the
			// same position.
			if (index > -1 && !bitmapCache.containsKey(index)) {
				Bitmap bm = FileObjectCache.getInstance().getBitmap(imageUrls.get(index));
				bitmapCache.put(index, bm);

				// Only visible rows force a refresh; rows off screen pick the bitmap up from the
				// cache when getView later runs. The refresh is posted with runOnUiThread so the
				// adapter changes on the UI thread whichever thread delivers the callback.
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
		 * Reuses convertView when given, then fills the designer name, the cached or default
		 * thumbnail and hides the video icon.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// first check to see if the view is null. if so, we have to
			// inflate it.
			// to inflate it basically means to render, or show, the view.
			if (v == null) {
				LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.designer_grid_item, parent, false);
			}

			DesignersModel p = designers.get(position);

			TextView title = (TextView) v.findViewById(R.id.video_title);
			ImageView thumb = (ImageView) v.findViewById(R.id.video_thumb);
			ImageView icon = (ImageView) v.findViewById(R.id.video_icon);
			title.setText(p.getDesigner());
			thumb.setImageBitmap(getBitmap(position));
			icon.setVisibility(View.GONE);

			if (typeface != null) {
				title.setTypeface(typeface);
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
	 * Serialises the whole shared event, which holds every favourite, and passes it with the
	 * tapped position and total count to GalleryView. If write throws, the method returns without
	 * opening anything.
	 */
	private void openCatwalk(int position) {
		String message = "showCatwalk: " + position;

		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, GalleryView.class);

		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			event.write(o);
		} catch (Exception e1) {
			return;
		}
		bundle.putByteArray("EVENT", o.toByteArray());
		bundle.putBoolean("FROM_FAV", true);
		bundle.putInt("POS", position);
		bundle.putInt("TOTAL", adapter.getCount());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void closeDb() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Requires dbHelper to be opened first. The shared event is reset before rows are added so
	 * reloads never duplicate children; column 0 is the id and the rest go to bindColumn. On a
	 * null cursor the lists stay empty and an error toast is shown.
	 */
	private void loadFavourites() {
		designers = new ArrayList<DesignersModel>();
		imageUrls = new ArrayList<String>();
		bitmapCache = new HashMap<Integer, Bitmap>();

		event = (EventModel) TrendTrackerModel.getModel().findDocumentObject("fav_designers");
		event.reset();

		Cursor c = dbHelper.queryDesigners();

		if (c != null) {

			// moveToFirst followed by a loop bounded by getCount and moveToNext visits each row
			// once; with zero rows the loop body never runs.
			c.moveToFirst();
			for (int row = 0; row < c.getCount(); row++) {
				final DesignersModel designer = new DesignersModel("fav_designers");
				for (int col = 0; col < c.getColumnCount(); col++) {
					if (col == 0) {
						designer.setId(c.getInt(col));
					} else {
						bindColumn(designer, c.getString(col), col);
					}
				}
				event.addChild(designer);
				designers.add(designer);
				c.moveToNext();
			}
			c.close();
		} else {
			showErrorToast(FavCatwalkTab.this);
		}
	}

	private GridView getGridView() {
		return gridView;
	}

	/**
	 * Columns 1 to 5 map to the designer fields; any other column is ignored. Column 5 also
	 * appends to imageUrls, so an image index equals a designer index only while every row
	 * supplies that column.
	 */
	private void bindColumn(DesignersModel designer, String text, int col) {
		switch (col) {
		case 1:
			designer.setDesigner(text);
			break;
		case 2:
			designer.setTitle(text);
			break;
		case 3:
			designer.setVenue(text);
			break;
		case 4:
			designer.setEventType(text);
			break;
		case 5:
			designer.setImageUrl(text);
			imageUrls.add(text);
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
	 * then reload rebuilds the list and grid.
	 */
	private void removeFavourite(long id) {
		openDb();
		dbHelper.openDatabase();
		dbHelper.removeDesignerFavouriteFromMenu(FavCatwalkTab.this, id);
		clearPrefs(id);
		reload();
	}

	/**
	 * The helper is closed before setupGrid because the adapter only reads the in-memory lists
	 * filled by loadFavourites.
	 */
	private void reload() {
		openDb();
		dbHelper.openDatabase();
		loadFavourites();
		String s = "Favourite Catwalk Images: " + designers.size();

		closeDb();
		setupGrid();
	}
}
