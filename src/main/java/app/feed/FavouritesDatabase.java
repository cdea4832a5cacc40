/*
 * Manages one SQLite file of saved favourites: news and article items in FavNews, tagged with a
 * category number, and designers in FavDesigners. The file ships as an app asset, and
 * prepareDatabase copies it into the app's databases folder when it cannot be opened. openDatabase
 * then opens it read-write into the database field, and every query, add and remove method works
 * on that field. While the field is null those methods do nothing, and the queries return null.
 * Each add or remove reports success or failure to the calling screen through one of its callback
 * methods.
 */
package app.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellalin.trendtracker.view.BaseListActivity;
import com.sellalin.trendtracker.view.BaseSlideMenuActivity;
import com.sellalin.trendtracker.view.GalleryView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to Handle SQL Database
 */
public class FavouritesDatabase extends SQLiteOpenHelper 
{
	/**
	 * Created lazily by getInstance; later calls return the same object and ignore their Context
	 * argument.
	 */
	private static FavouritesDatabase instance = null;
	// Database
	private SQLiteDatabase database = null;
	// Application Context
	private final Context context;
	
	/**
	 * Constructor
	 */
	private FavouritesDatabase(Context context) 
	{
		// Version 1, so the helper's onUpgrade is not reached while this number stays 1.
		super(context, "FavouritesDB", null, 1);	// SQLite Database Filename
		this.context = context;
	}
	
	/**
	 * Returns Instance of Singleton Object
	 */
	public static FavouritesDatabase getInstance( Context context )
	{
		if (instance == null)
		{
			instance = new FavouritesDatabase(context);
		}
		return( instance );
	}

	/**
	 * Checks if Database is installed
	 * @return Boolean
	 */
	private boolean isDatabaseInstalled() 
	{
		boolean isInstalled = true;
		
		SQLiteDatabase db = null;
		
		try 
		{
			// The read-only open serves only as an existence probe: any SQLiteException leaves db
			// null, which is reported as not installed.
			db = SQLiteDatabase.openDatabase(context.getDatabasePath("FavouritesDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} 
		catch( SQLiteException e )
		{
			e.printStackTrace();
		}
		
		// The probe handle is closed at once, because only whether the open succeeded matters.
		if ( db != null )
			db.close();
		
		if ( db == null )
			isInstalled = false;
		
		return( isInstalled );
	}
	
	/**
	 * Copies Databases from Assets
	 * @throws IOException 
	 */
	private void copyDatabaseFromAssets() throws IOException
	{
		// Copies the asset byte for byte, so the shipped tables and rows arrive unchanged.
		InputStream inputStream = context.getAssets().open("FavouritesDB");
		
		OutputStream outputStream = new FileOutputStream(context.getDatabasePath("FavouritesDB"));
		
		byte[] buffer = new byte[1024];
		int length;	
		
		// The loop stops when read returns 0 or -1; a 2500-byte asset is written in chunks of
		// 1024, 1024 and 452.
		while ( (length = inputStream.read(buffer)) > 0 )
		{
			outputStream.write(buffer, 0, length);
		}

		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}	

	/**
	 * Returns number of Designers in Database
	 * @return Count
	 */
	public int getDesignersCount()
	{
		// Requires openDatabase to have run, because queryDesigners returns null while the
		// database field is unset.
		Cursor cursor = queryDesigners();
		int count = cursor.getCount();
		cursor.close();

		return( count );
	}

	/**
	 * Queries Database for Designers
	 * @return Cursor
	 */
	public Cursor queryDesigners()
	{
		Cursor cursor = null;
		
		if ( database != null )
		{
			// Returns all six columns of every designer, sorted alphabetically by designer name.
			cursor = database.query(false, 
					"FavDesigners", 
					new String[] { 
							"_id",
							"designer",
							"title",
							"venue",
							"event_type",
							"image_url"
							},
					null, null, null,null,
					"designer ASC",
					null);
		}
		return cursor;
	}

	/**
	 * Called when Object is no longer required
	 */
	@Override
	public synchronized void close() 
	{
		if (database != null)
		{
			database.close();
			// Clearing the field lets a later openDatabase open the file again.
			database = null;
		}

		super.close();
	}

	/**
	 * Called when Database is Created
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Not Used
	}

	/**
	 * Returns number of News/Article Favourites in Database
	 * @return Count
	 */
	public int getNewsCount()
	{
		// Counts FavNews rows with category 0; getOtherCategoryCount counts category 1.
		Cursor cursor = queryNewsFavourites(0);
		int count = cursor.getCount();
		cursor.close();


		return( count );
	}

	/**
	 * Returns number of Other Category Favourites in Database
	 * @return Count
	 */
	public int getOtherCategoryCount()
	{
		Cursor cursor = queryNewsFavourites(1);
		int count = cursor.getCount();
		cursor.close();

		return( count );
	}

	/**
	 * Called when Database is Upgraded
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Not Used
	}

	/**
	 * Opens Database
	 */
	public void openDatabase()
	{
		if ( database == null )
		{
			// Flags 0 means read-write without CREATE_IF_NECESSARY, so the file must already exist
			// and prepareDatabase has to run first.
			database = SQLiteDatabase.openDatabase(context.getDatabasePath("FavouritesDB").getPath(), null, 0);
		}
	}

	/**
	 * Removes News/Article Favourites from Database
	 * @param activity
	 * @param id
	 */
	public void removeNewsFavourite(BaseSlideMenuActivity activity, long id) 
	{
		if (database != null)
		{
			try
			{
				database.execSQL("DELETE FROM FavNews WHERE _id=" + id);
				// Success is reported with onFavouriteRemoved; on an SQLiteException the connection is
				// closed and onFavouriteRemoveFailed is called.
				activity.onFavouriteRemoved();
			}
			catch (SQLiteException e)
			{
				database.close();
				database = null;
				e.printStackTrace();
				activity.onFavouriteRemoveFailed();
			}
		}
	}


	/**
	 * Prepares Database
	 */
	public void prepareDatabase() throws IOException
	{
		if ( !isDatabaseInstalled() )
		{
			// Asks the helper to open its database before the copy, which creates the databases
			// folder and an empty file that the asset copy then overwrites.
			this.getReadableDatabase();  

			try 
			{
				copyDatabaseFromAssets();			
			} 
			catch( IOException e )
			{
				// A failed copy is only printed, so prepareDatabase still returns normally.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds News/Article Favourites to Database
	 * @param itemId
	 * @param created
	 * @param title
	 * @param caption
	 * @param body
	 * @param thumbnailImageUrl
	 * @param fullImageUrl
	 */
	public void addNewsFavourite(BaseListActivity activity, long itemId, String created, String title, String caption, String body, String thumbnailImageUrl, String fullImageUrl, int category) 
	{
		// Caption is dereferenced here, so it must be non-null; an empty caption is left as is
		// because escaping would not change it.
		if ( caption.length() > 0 )
		{
			caption = escapeSql(caption);
		}
		
		title = escapeSql(title);
		body = escapeSql(body);
		created = escapeSql(created);
		thumbnailImageUrl = escapeSql(thumbnailImageUrl);
		fullImageUrl = escapeSql(fullImageUrl);
		
		if ( database != null )
		{
			try
			{
				// Text values sit inside single-quoted literals, which is why each one is escaped
				// first; itemId and category go in unquoted as numbers.
				database.execSQL("INSERT INTO FavNews (_id, created, title, caption, body, image_thumb_url, image_large_url, category) VALUES ("
					+ itemId + ", '"
					+ created + "', '"
					+ title   + "', '"
					+ caption + "', '"
					+ body    + "', '"
					+ thumbnailImageUrl + "', '"
					+ fullImageUrl + "', "
					+ category + ")");
				// Success calls onFavouriteAdded; on an SQLiteException the connection is closed and
				// onFavouriteAddFailed is called.
				activity.onFavouriteAdded();
			}
			catch (SQLiteException  e)
			{
				database.close();
				database = null;
				e.printStackTrace();
				activity.onFavouriteAddFailed();
			}
		}
	}


	/**
	 * Adds News/Article Favourites to Database
	 * @param itemId
	 * @param created
	 * @param title
	 * @param caption
	 * @param body
	 * @param thumbnailImageUrl
	 * @param fullImageUrl
	 */
	public void addNewsFavouriteFromMenu(BaseSlideMenuActivity activity, long itemId, String created, String title, String caption, String body, String thumbnailImageUrl, String fullImageUrl, int category) 
	{
		// Same insert as addNewsFavourite, but results are reported to a slide-menu screen.
		if ( caption.length() > 0 )
		{
			caption = escapeSql(caption);
		}
		
		title = escapeSql(title);
		body = escapeSql(body);
		created = escapeSql(created);
		thumbnailImageUrl = escapeSql(thumbnailImageUrl);
		fullImageUrl = escapeSql(fullImageUrl);

		if ( database != null )
		{
			try
			{
				database.execSQL("INSERT INTO FavNews (_id, created, title, caption, body, image_thumb_url, image_large_url, category) VALUES ("
					+ itemId + ", '"
					+ created + "', '"
					+ title   + "', '"
					+ caption + "', '"
					+ body    + "', '"
					+ thumbnailImageUrl + "', '"
					+ fullImageUrl + "', "
					+ category + ")");
				// Success calls onFavouriteAdded; failure closes the connection and calls
				// onFavouriteAddFailed.
				activity.onFavouriteAdded();
			}
			catch (SQLiteException  e)
			{
				database.close();
				database = null;
				e.printStackTrace();
				activity.onFavouriteAddFailed();
			}
		}
	}

	/**
	 * Removes News/Article Favourites from Database
	 * @param activity
	 * @param id
	 */
	public void removeNewsFavouriteFromList(BaseListActivity activity, long id) 
	{
		if (database != null)
		{
			try
			{
				database.execSQL("DELETE FROM FavNews WHERE _id=" + id);
				// Success calls onFavouriteRemoved; failure closes the connection and calls onFavouriteRemoveFailed.
				activity.onFavouriteRemoved();
			}
			catch (SQLiteException e)
			{
				database.close();
				database = null;
				e.printStackTrace();
				activity.onFavouriteRemoveFailed();
			}
		}		
	}


	/**
	 * Adds Designer Favourites to Database
	 * @param activity
	 * @param itemId
	 * @param designer
	 * @param title
	 * @param venue
	 * @param event_type
	 * @param image_url
	 */
	public void addDesignerFavourite(GalleryView activity, long itemId, String designer, String title, String venue, String event_type, String image_url) 
	{
		if (database != null)
		{
			// The escaping happens only after the null check, unlike the news insert methods.
			designer = escapeSql(designer);
			title = escapeSql(title);
			venue = escapeSql(venue);
			event_type = escapeSql(event_type);
			image_url = escapeSql(image_url);
			
			try
			{
				database.execSQL("INSERT INTO FavDesigners (_id, designer, title, venue, event_type, image_url) VALUES ("
					+ itemId + ", '"
					+ designer + "', '"
					+ title   + "', '"
					+ venue    + "', '"
					+ event_type + "', '"
					+ image_url + "')"); 
				// Success calls onFavouriteAdded; failure closes the connection and calls
				// onFavouriteAddFailed.
				activity.onFavouriteAdded();
			}
			catch (SQLiteException e)
			{
				database.close();
				database = null;
				e.printStackTrace();
				activity.onFavouriteAddFailed();
			}
		}
	}

	/**
	 * Removes Designer Favourites from Database
	 * @param activity
	 * @param id
	 */
	public void removeDesignerFavourite(GalleryView activity, long id) 
	{
		if ( database != null )
		{
			try
			{
				database.execSQL("DELETE FROM FavDesigners WHERE _id=" + id);
				// Success calls onFavouriteRemoved; failure closes the connection and calls
				// onFavouriteRemoveFailed.
				activity.onFavouriteRemoved();
			}
			catch (SQLiteException e)
			{
				database.close();
				database = null;
				e.printStackTrace();
				activity.onFavouriteRemoveFailed();
			}
		}		
	}	
	
	/**
	 * Removes Designer Favourites from Database
	 * @param activity
	 * @param id
	 */
	public void removeDesignerFavouriteFromMenu(BaseSlideMenuActivity activity, long id) 
	{
		if (database != null)
		{
			try
			{
				database.execSQL("DELETE FROM FavDesigners WHERE _id=" + id);
				// Success calls onFavouriteRemoved; failure closes the connection and calls
				// onFavouriteRemoveFailed.
				activity.onFavouriteRemoved();
			}
			catch (SQLiteException  e)
			{
				database.close();
				database = null;
				e.printStackTrace();
				activity.onFavouriteRemoveFailed();
			}
		}
	}	
	
	/**
	 * Queries Database for News/Article Favourites
	 * @return Cursor
	 */
	public Cursor queryNewsFavourites(int category)
	{
		Cursor cursor = null;

		if ( database != null )
		{
			// Filters on category, with the number placed straight into the WHERE clause, and
			// lists the highest _id first.
			cursor = database.query(false, 
					"FavNews", 
					new String[] { 
							"_id",
							"created",
							"title",
							"caption",
							"body",
							"image_thumb_url",
							"image_large_url"
							},
					"category="+category, null, null,null,
					"_id DESC",
					null);
		}
		return cursor;
	}


	/**
	 * Escapes single quotes for use inside an SQL string literal
	 */
	private static final String escapeSql(String value)
	{
		if ( value == null )
		{
			return null;
		}
		
		// Doubles every single quote, so O'Neil is stored as O''Neil and SQLite reads it back as
		// O'Neil; a null value is returned unchanged.
		value = value.replaceAll("'", "''");
		
		return value;
	}

	
} // END OF CLASS
