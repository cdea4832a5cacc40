/*
 * Shows one news article, trend report or forecast case study as a fixed seven-row list inside one
 * of two pages held by a ViewFlipper. onCreate reads the type, position and source from the intent
 * extras, loads the article from the global model or from the favourites lists, and refreshArticle
 * fills a page with a new ArticleAdapter. Footer arrows, horizontal flings and the D-pad call
 * showAdjacentArticle, which fills the hidden page and slides it in. Favourite changes go through
 * FavouritesDatabase and come back through the onFavourite callbacks, while a per-article
 * SharedPreferences entry mirrors the star. Translation first fetches a language list, then the
 * translated body, through FeedTask, and caches the text until the article changes.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.feed.ActivityRegistry;
import app.feed.FavouritesDatabase;
import app.feed.FeedController;
import app.feed.FeedTask;
import app.feed.LanguagesHandler;
import app.feed.TranslationsParser;
import app.util.AppPrefs;
import app.util.PositionListener;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.common.widget.ScalableCachedImageView;
import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.LanguagesModel;
import com.sellalin.trendtracker.model.LinkModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.model.VideoModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The PositionListener callback receives the index picked in the footer's share dialog, through
 * onPositionSelected.
 */
public class NewsArticleView extends BaseListActivity implements PositionListener
{
	/**
	 * Length in milliseconds of each slide animation; the Integer is unboxed when passed to
	 * setDuration.
	 */
	private static final Integer ANIMATION_DURATION = 600;
	NewsArticleModel article = null;
	NewsModel newsModel = null;
	String promoText = new String();
	String sectionTitle = new String();
	/**
	 * Chooses the layout, the model the article comes from and the promo and title strings; type 2
	 * also turns off footer navigation, flings and the forecast button.
	 */
	int newsType = 0; // news = 0, trends = 1, forecast = 2
	// used to store whether this is a favourite or not

	private FavouritesDatabase favouritesStore;
	/**
	 * Reassigned each time the favourite flag is read or written; the file name and the key inside
	 * it are both getFavouriteKey.
	 */
	private SharedPreferences prefs;
	/**
	 * Drives the star icon and which favourites menu item is visible; set from the stored flag in
	 * refreshArticle and updated by the add and remove callbacks.
	 */
	private boolean isFavourite = false;
	LinearLayout starFavLayout;
	ImageView starFavIcon;

	// picture url info from favourites
	private boolean fromFavourites = false;
	/**
	 * Image URLs passed in by the favourites screen, indexed by articlePosition; null unless
	 * FROM_FAV was set.
	 */
	private ArrayList<String> thumbUrls = null;
	private ArrayList<String> largeUrls = null;

	/** The position of the article on the current page. */
	private int articlePosition;

	/** The total number of articles. */
	private Integer articleCount = -1;

	/**
	 * Null until loadLanguages runs, and put back to null when that fetch fails so the next tap
	 * fetches again.
	 */
	private LanguagesModel languages = null;
	/**
	 * Set only after a translation arrives or a cached one is reused; row 4 of ArticleAdapter
	 * shows the translation panel only while this is true.
	 */
	private boolean translationShown = false;
	/**
	 * Cached translation of the current body; cleared on navigation or a new language choice, so
	 * it never belongs to another article.
	 */
	private String translatedText = null;
	private String languageCode = null;
	/**
	 * Set by isFavourited when getFavouriteKey returns null because no article is loaded.
	 */
	private boolean finishRequested = false;
	private ViewFlipper viewFlipper = null;
	/**
	 * The list on the page most recently filled by refreshArticle.
	 */
	private ListView listView = null;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Gestures are offered to the detector before the child views see the event, so a fling
		// over the list is caught even though the ListView would otherwise consume it.
		boolean handled = gestureDetector.onTouchEvent(event);

		if (handled)
			return true;

		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// When the home screen has not been started yet, the home screen is opened and onCreate
		// returns before any layout or model is touched.
		super.onCreate(savedInstanceState);
		if (!TrendTrackerView.started)
		{
			openHome();
			return;
		}
		TrendTrackerView.tracker.trackPageView("NewsArticleView");
		// Window features must be requested before setContentView; Android throws if content is
		// already present.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle bun = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an intent without NEWS_TYPE opens as news
		// and one without ARTICLE_POSITION_KEY opens at position 0.
		newsType = bun.getInt("NEWS_TYPE");
		articlePosition = bun.getInt("ARTICLE_POSITION_KEY");

		// Forecasts use their own layout, which has no footer navigation. It is set before the
		// article load, which looks up the forecast button.
		setContentView((newsType == 2) ? R.layout.forecast : R.layout.article);

		// if its from the favourites
		fromFavourites = bun.getBoolean("FROM_FAV");

		// Favourite articles are looked up by id in the favourites models; the URL lists read next
		// are used later by getThumbUrl and getLargeUrl instead of the gallery.
		if (fromFavourites)
		{
			loadFavouriteArticle();

			thumbUrls = bun.getStringArrayList("THUMB_URL");
			largeUrls = bun.getStringArrayList("LARGE_URL");
		}
		else
			loadNewsArticle();

		// The star must be found before refreshArticle, whose UI runnable sets its image.
		starFavIcon = (ImageView) findViewById(R.id.star_fav);
		viewFlipper = (ViewFlipper) findViewById(R.id.article_view_flipper_view);

		if (finishRequested)
		{
			openHome();
			finish();
			return;
		}

		// Called on the UI thread, so runOnUiThread inside refreshArticle runs its runnable at
		// once and the first page has its adapter before onCreate goes on.
		refreshArticle(true);

		// The registry is cleared before this activity registers, so this is the only activity
		// registered with it since the reset; onDestroy clears it again.
		ActivityRegistry.reset();
		ActivityRegistry gr = ActivityRegistry.getInstance();
		gr.register(this);

		// article navigation is not available for forecasts
		if (newsType != 2)
		{
			setUpFooter();

			ImageView nextIcon = (ImageView) findViewById(R.id.next_icon);
			nextIcon.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Both arrows share showAdjacentArticle with flings and the D-pad, so the
					// bounds check there applies to every input.
					showAdjacentArticle(true);
				}
			});

			ImageView prevIcon = (ImageView) findViewById(R.id.previous_icon);
			prevIcon.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					showAdjacentArticle(false);
				}
			});
		}

		starFavLayout = (LinearLayout) findViewById(R.id.star_fav_layout);
		starFavLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// disable star fav immediately to prevent multiple attempts
				starFavLayout.setClickable(false);

				// if its already favourited
				if (isFavourite)
				{
					// remove from favourites
					removeFavourite();

					// The icon flips to "add" before the removal is confirmed;
					// onFavouriteRemoveFailed puts the "remove" icon back.
					starFavIcon.setImageResource(R.drawable.icon_favourite_add);
				}
				else
				{
					addFavourite();
				}
			}

		});

		ImageView translateButton = (ImageView) findViewById(R.id.translate_button);

		if (translateButton != null)
		{
			// Only status 1 wires the button; any other value hides it.
			int status = TrendTrackerModel.getModel().getInitialiseModel().getTranslationsStatus();

			if (status == 1)
			{
				translateButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// if we are already showing a translation
						// no need to do anything
						if (translationShown)
							return;

						// check to see if translation is cached
						if (translatedText != null)
						{
							// refresh list and show translation
							translationShown = true;
							refreshList();
						}
						else
							loadLanguages();
					}
				});
			}
			else
				translateButton.setVisibility(View.GONE);
		}

		// The detector built here is what dispatchTouchEvent and onTouchEvent consult, and it
		// reports flings to onFling.
		initGestureDetector();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.news_article_menu, menu);

		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Matches the reset done in onCreate, so a destroyed article screen does not stay
		// registered.
		ActivityRegistry.reset();
	}

	/**
	 * Returns false for forecasts and for mostly vertical flings so the list can scroll. A
	 * leftward swipe has negative velocityX and shows the next article; for example velocityX
	 * -1200 and velocityY 300 moves forward, while velocityX -200 and velocityY 900 is left to the
	 * list.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		//not allowed for forecast and case study
		if (newsType == 2)
			return false;

		if (Math.abs(velocityY) > Math.abs(velocityX))
			return false;

		if (velocityX < 0)
			showAdjacentArticle(true); // next article
		else
			showAdjacentArticle(false); // previous article

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Left and right on the D-pad mirror the previous and next arrows; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			showAdjacentArticle(false);
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			showAdjacentArticle(true);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		MenuItem addFavItem = menu.findItem(R.id.menu_add_to_favourites);
		MenuItem remFavItem = menu.findItem(R.id.menu_remove_from_favourites);

		// Only one of the two favourites items is visible, chosen from isFavourite at the moment
		// the menu opens.
		if (isFavourite)
		{
			// change menu item visibility
			addFavItem.setVisible(false);
			remFavItem.setVisible(true);
		}
		else
		{
			addFavItem.setVisible(true);
			remFavItem.setVisible(false);
		}

		boolean premium = article.isPremium();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Menu choices share the same add and remove paths as the star; returning false for other
		// items leaves them to the default handling.
		switch (item.getItemId())
		{

		case R.id.menu_add_to_favourites:
			addFavourite();
			return true;

		case R.id.menu_remove_from_favourites:
			removeFavourite();

			// change image
			starFavIcon.setImageResource(R.drawable.icon_favourite_add);

			return true;

		}

		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Same detector check as dispatchTouchEvent, for events that reach the activity itself.
		boolean handled = gestureDetector.onTouchEvent(event);

		if (handled)
			return true;

		return super.onTouchEvent(event);
	}

	/**
	 * Stores the current article as a favourite. Unsubscribed users are held to
	 * AppPrefs.getFavouritesLimit for news and trends separately. Forecasts (type 2) skip the
	 * limit check. The outcome comes back through onFavouriteAdded or onFavouriteAddFailed.
	 */
	private void addFavourite()
	{
		// Formats the creation date as weekday name, two-digit day, full month name and four-digit
		// year; an article without a date is stored with an empty string.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy");
		Date date = article.getCreated();
		String formattedDate = "";
		if (date != null)
			formattedDate = sdf.format(date);

		initStore();

		try
		{
			// A failure to prepare the database is only printed; the code still opens the database
			// and goes on.
			favouritesStore.prepareDatabase();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		favouritesStore.openDatabase();

		boolean hasSubs = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();

		// News is counted with getNewsCount and trends with getOtherCategoryCount, so each type
		// has its own limit. For example, with a limit of 5 and 5 news favourites already stored,
		// an unsubscribed user gets the premium dialog and nothing is added.
		if (newsType == 0)
		{
			if (!hasSubs && favouritesStore.getNewsCount() >= AppPrefs.getFavouritesLimit(this))
			{
				BaseListActivity.showPremiumFavsDialog(this);
				// No add happens on this path, so no callback will close the store or re-enable
				// the star. Both have to be done here.
				closeStore();
				starFavLayout.setClickable(true);
				return;
			}
		}
		else if (newsType == 1)
		{
			if (!hasSubs && favouritesStore.getOtherCategoryCount() >= AppPrefs.getFavouritesLimit(this))
			{
				BaseListActivity.showPremiumFavsDialog(this);
				closeStore();
				starFavLayout.setClickable(true);
				return;
			}
		}

		// Articles opened from favourites reuse the URLs they were saved with; others take the
		// first gallery image, which may be null.
		if (!fromFavourites)
		{
			favouritesStore.addNewsFavourite(this, article.getId(), formattedDate, article.getTitle(), article.getCaption(),
					article.getBody(), getGalleryThumbUrl(), getGalleryLargeUrl(), newsType);
		}
		else
		{
			favouritesStore.addNewsFavourite(this, article.getId(), formattedDate, article.getTitle(), article.getCaption(),
					article.getBody(), getThumbUrl(), getLargeUrl(), newsType);
		}

		// change image
		starFavIcon.setImageResource(R.drawable.icon_favourite_remove);
	}

	@Override
	public void onFavouriteRemoveFailed()
	{
		// The store is closed on every outcome of a removal, so each removeFavourite leaves no
		// open database once its callback has run.
		closeStore();

		showErrorMessage(this);

		starFavIcon.setImageResource(R.drawable.icon_favourite_remove);

		// enable button
		starFavLayout.setClickable(true);
	}

	@Override
	public void onFavouriteRemoved()
	{
		closeStore();

		showRemovedToast();

		// Deleting the stored flag keeps isFavourited false the next time this article is shown.
		clearFavouriteState();

		// enable button
		starFavLayout.setClickable(true);
	}

	@Override
	public void onFavouriteAddFailed()
	{
		closeStore();

		showErrorMessage(this);

		starFavIcon.setImageResource(R.drawable.icon_favourite_add);

		// enable button
		starFavLayout.setClickable(true);
	}

	@Override
	public void onFavouriteAdded()
	{
		closeStore();

		showAddedToast();

		// Writing the flag keeps the star in "remove" state when this article is shown again.
		saveFavouriteState();

		// enable button
		starFavLayout.setClickable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	/**
	 * A saved default language wins. Otherwise the feed's current language is used and saved when
	 * the language list offers it and it is not English; in all other cases the picker opens. For
	 * example, "fr" in the list is saved and translated, while "en" opens the picker. languages
	 * must already be loaded.
	 */
	public void resolveLanguage()
	{
		languageCode = AppPrefs.getDefaultLanguage(this);

		if (languageCode == null)
		{
			FeedController fc = FeedController.getFeedInstance();
			languageCode = fc.getCurrentLanguage();

			// ignore English
			if (languageCode == null || !languages.hasLanguage(languageCode) || languageCode.equals("en"))
				showLanguagePicker(false);
			else
			{
				AppPrefs.setDefaultLanguage(this, languageCode);
				translateArticle(languageCode);
			}
		}
		else
			translateArticle(languageCode);
	}

	private void clearFavouriteState()
	{
		isFavourite = false;
		// Clears the whole preferences file named by the article key, which holds only that
		// article's flag.
		prefs = getSharedPreferences(getFavouriteKey(), 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	private void closeStore()
	{
		// The store is created only when a favourite is added or removed, so it can still be null
		// here.
		if (favouritesStore != null)
			favouritesStore.close();
	}

	/**
	 * RELATIVE_TO_PARENT values are fractions of the parent's width: 1.0 starts the incoming page
	 * one full width to the right and 0.0 ends it in place. The overshoot interpolator with
	 * tension 1.0 runs slightly past the end and settles back.
	 */
	private Animation createSlideInNext()
	{
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);

		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new OvershootInterpolator(1.0f));

		return animation;
	}

	private Animation createSlideInPrevious()
	{
		// Mirror of createSlideInNext: the incoming page starts one width to the left.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);

		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new OvershootInterpolator(1.0f));

		return animation;
	}

	private Animation createSlideOutNext()
	{
		// The outgoing page moves from its place to one width to the left, in step with
		// createSlideInNext.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);

		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new OvershootInterpolator(1.0f));

		return animation;
	}

	private Animation createSlideOutPrevious()
	{
		// The outgoing page moves one width to the right, in step with createSlideInPrevious.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);

		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new OvershootInterpolator(1.0f));

		return animation;
	}

	private RelativeLayout getCurrentView()
	{
		// The cast requires every flipper child to be a RelativeLayout.
		return (RelativeLayout) viewFlipper.getCurrentView();
	}

	private RelativeLayout getInactiveLayout()
	{
		// Returns whichever of the two article pages is not showing; refreshArticle fills it
		// before showAdjacentArticle flips, so the new article appears when the flipper's next
		// child is this page.
		RelativeLayout currentView = getCurrentView();

		if (currentView.getId() == R.id.article_list_view_1)
			return (RelativeLayout) findViewById(R.id.article_list_view_2);
		else
			return (RelativeLayout) findViewById(R.id.article_list_view_1);
	}

	private String getFavouriteKey()
	{
		// The leading "" makes both additions string concatenation, so id 42 with type 1 gives
		// "421" rather than the number 43; the same id therefore gets a separate flag per type.
		if (article != null)
			return "" + article.getId() + newsType;

		return null;
	}

	// gets large image url using either the gallery
	// or the favourites set up

	private String getGalleryLargeUrl()
	{
		// Joins the model's gallery base URL with the first image's relative path; null when the
		// gallery is empty or the image has no large path.
		if (article.getGallery().getChildren().size() > 0)
		{
			ImageModel imageModel = article.getGallery().getImage(0);

			if (imageModel != null && imageModel.getLargeImageUrl() != null)
				return newsModel.getGalleryUrl() + imageModel.getLargeImageUrl();
		}

		return null;
	}

	private String getGalleryThumbUrl()
	{
		// Same as getGalleryLargeUrl but with the thumbnail path, stored with new favourites.
		if (article.getGallery().getChildren().size() > 0)
		{
			ImageModel imageModel = article.getGallery().getImage(0);

			if (imageModel != null && imageModel.getThumbImageUrl() != null)
				return newsModel.getGalleryUrl() + imageModel.getThumbImageUrl();
		}

		return null;
	}

	private String getGalleryXLargeUrl()
	{
		// Unlike the other gallery getters, returns an empty string when nothing is found; the
		// result is passed to the large image screen.
		if (article.getGallery().getChildren().size() > 0)
		{
			ImageModel imageModel = article.getGallery().getImage(0);

			if (imageModel != null && imageModel.getXLargeImageUrl() != null)
				return newsModel.getGalleryUrl() + imageModel.getXLargeImageUrl();
		}

		return "";
	}

	private String getLargeUrl()
	{
		// Indexed by articlePosition, so the favourites screen must pass the lists in the same
		// order as the favourites model; an empty string is returned when the list is missing or
		// too short.
		if (largeUrls != null && largeUrls.size() > articlePosition)
			return largeUrls.get(articlePosition);

		return "";
	}

	private String getThumbUrl()
	{
		if (thumbUrls != null && thumbUrls.size() > articlePosition)
			return thumbUrls.get(articlePosition);

		return "";
	}

	private void initStore()
	{
		// Re-read before each add or remove, so favouritesStore always points at the instance the
		// last operation used.
		favouritesStore = FavouritesDatabase.getInstance(this);
	}

	private boolean isFavourited()
	{
		// Reads the flag saveFavouriteState writes; any non-null string under the key counts as
		// favourited.
		String key = getFavouriteKey();

		if (key == null)
		{
			// no article could be loaded; onCreate checks this flag and finishes the activity
			finishRequested = true;
			return false;

		}
		else
		{
			prefs = getSharedPreferences(key, 0);
			return prefs.getString(key, null) != null;
		}
	}

	private void loadArticle()
	{
		// The article is re-read at articlePosition from newsModel on each navigation. The
		// position must be within that model's list. A forecast keeps the case study it loaded.
		if (newsType != 2)
			article = newsModel.getArticleModels().get(articlePosition);

		// Premium articles get the premium section titles for news and trends; forecasts use one
		// fixed title.
		switch (newsType)
		{
		case 0:
			promoText = getResources().getString(R.string.news_promo_text);
			sectionTitle = getResources().getString(
					(article.isPremium().booleanValue()) ? R.string.premium_news : R.string.latest_news);
			break;

		case 1:
			promoText = getResources().getString(R.string.trends_promo_text);
			sectionTitle = getResources().getString(
					(article.isPremium().booleanValue()) ? R.string.premium_trend : R.string.latest_trend_reports);
			break;

		case 2:
			promoText = getResources().getString(R.string.trends_promo_text);
			sectionTitle = getResources().getString(R.string.forecast_case_study);
			break;
		}
	}

	private void loadFavouriteArticle()
	{
		Bundle bun = getIntent().getExtras();
		// Favourites are found by id in the favourites models rather than by position; only types
		// 0 and 1 are handled, and the section title does not depend on the premium flag here.
		Long id = bun.getLong("ARTICLEID");

		switch (newsType)
		{
		case 0:
			newsModel = TrendTrackerModel.getModel().getFavNews();
			article = newsModel.getArticle(id, "fav_news");
			promoText = getResources().getString(R.string.news_promo_text);
			sectionTitle = getResources().getString(R.string.latest_news);
			// The count comes from the favourites list, so navigation steps through favourites
			// only.
			articleCount = newsModel.getArticleModels().size();
			break;

		case 1:
			newsModel = TrendTrackerModel.getModel().getFavTrends();
			article = newsModel.getArticle(id, "fav_trends");
			promoText = getResources().getString(R.string.trends_promo_text);
			sectionTitle = getResources().getString(R.string.latest_trend_reports);
			articleCount = newsModel.getArticleModels().size();
			break;
		}

		String debug = "FROM FAV: IS PREMIUM " + article.isPremium();
	}

	private void loadLanguages()
	{
		// Once a language list exists it is reused without another request.
		if (!(this.languages == null))
		{
			resolveLanguage();
			return;
		}
		// else not created
		languages = new LanguagesModel();
		String url = FeedController.getPostUrl(this) + "utilities/translate/languages";
		// The handler fills the same LanguagesModel object already stored in the field while the
		// request runs.
		LanguagesHandler handler = new LanguagesHandler(languages);

		FeedTask feedTask = new FeedTask(this)
		{
			@Override
			protected void onSuccess(int status)
			{
				// resolveLanguage can open a dialog, so it is posted to the UI thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						resolveLanguage();
					}
				});
			}

			@Override
			protected void onError(Exception ex)
			{
				// reset the languages variable so when we try again
				// it will make the api call again
				languages = null;
				showError(getString(R.string.error_occurred));
			}
		};

		feedTask.setUrl(url);
		feedTask.setHandler(handler);
		feedTask.setProgressMessage(R.string.getting_languages);
		feedTask.start();
	}

	private void loadNewsArticle()
	{
		Bundle bun = getIntent().getExtras();
		Long id = bun.getLong("ARTICLEID");

		// debug
		String debug = id.toString();

		NewsModel model = null;
		NewsArticleModel articleModel = null;

		switch (newsType)
		{
		case 0:
			model = TrendTrackerModel.getModel().getNews();
			articleCount = model.getArticleModels().size();
			articleModel = model.getArticleModels().get(articlePosition);
			promoText = getResources().getString(R.string.news_promo_text);
			sectionTitle = getResources().getString(
					(articleModel.isPremium().booleanValue()) ? R.string.premium_news : R.string.latest_news);
			break;

		case 1:
			model = TrendTrackerModel.getModel().getTrends();
			// Called before the count and the lookup so both use the list as it stands after the
			// split.
			model.splitArticlesByCase();
			articleCount = model.getArticleModels().size();
			articleModel = model.getArticleModels().get(articlePosition);

			promoText = getResources().getString(R.string.trends_promo_text);
			sectionTitle = getResources().getString(
					(articleModel.isPremium().booleanValue()) ? R.string.premium_trend : R.string.latest_trend_reports);

			// show the forecast button when the article has a case study
			DocumentObject articleDo = articleModel.findDocumentObject("article");

			if (articleModel.getId() == 9)
			{
				debug = "article found " + articleDo;
			}

			// The button is shown only for trends containing an "article" document object, which
			// is the case study that openForecast will load.
			if (articleDo != null)
			{
				Button forecastBtn = (Button) findViewById(R.id.forecast);
				forecastBtn.setVisibility(View.VISIBLE);
				forecastBtn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						openForecast();
					}
				});
			}

			break;

		case 2:
			model = TrendTrackerModel.getModel().getTrends();
			// A forecast is the "article" document object nested inside the trend with this id,
			// cast to an article model; articleCount is not set for this type.
			articleModel = (NewsArticleModel) model.getArticle(id).findDocumentObject("article");
			promoText = getResources().getString(R.string.trends_promo_text);
			sectionTitle = getResources().getString(R.string.forecast_case_study);
			break;
		}

		newsModel = model;
		article = articleModel;
	}

	/**
	 * Opens a forecast for the current trend.
	 */
	private void openForecast()
	{
		// Opens a second article screen for the forecast. Only ARTICLEID and NEWS_TYPE are passed,
		// so position reads as 0 and FROM_FAV as false.
		Intent i = new Intent(this, NewsArticleView.class);
		Bundle bundle = new Bundle();
		bundle.putLong("ARTICLEID", article.getId());
		bundle.putInt("NEWS_TYPE", 2);
		i.putExtras(bundle);
		startActivity(i);
	}

	protected void openHome()
	{
		Intent intent = new Intent(this, TrendTrackerView.class);
		// reuse the home screen if it is already on top
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void refreshArticle(boolean initialLoad)
	{
		// The article is reloaded first so the runnable, the favourite key and the footer all use
		// the new position.
		loadArticle();

		final boolean fromStart = initialLoad;

		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The first load fills the page already showing; navigation fills the hidden page
				// so the flip reveals it.
				RelativeLayout layout = fromStart ? getCurrentView() : getInactiveLayout();

				if (isFavourited())
				{
					isFavourite = true;
					starFavIcon.setImageResource(R.drawable.icon_favourite_remove);
				}
				else
				{
					isFavourite = false;
					starFavIcon.setImageResource(R.drawable.icon_favourite_add);
				}

				listView = null;
				listView = (ListView) layout.findViewById(android.R.id.list);
				listView.setDividerHeight(0);
				// A new adapter replaces any old one, so every row is rebound from the current
				// article and translation state.
				listView.setAdapter(new ArticleAdapter());
			}
		});

		// forecasts have no footer
		if (newsType != 2)
			updateFooter();
	}

	private void refreshList()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Only the visible page is rebound; notifyDataSetChanged makes getView reread
				// translationShown and translatedText.
				ListView listView = (ListView) getCurrentView().findViewById(android.R.id.list);
				BaseAdapter baseAdapter = (BaseAdapter) listView.getAdapter();

				baseAdapter.notifyDataSetChanged();
			}
		});
	}

	private void removeFavourite()
	{
		initStore();
		favouritesStore.openDatabase();
		// The result arrives through onFavouriteRemoved or onFavouriteRemoveFailed, which close
		// the store and enable the star again.
		favouritesStore.removeNewsFavouriteFromList(this, article.getId());
	}

	private void saveFavouriteState()
	{
		String key = getFavouriteKey();

		if (key != null)
		{
			isFavourite = true;
			prefs = getSharedPreferences(key, 0);
			SharedPreferences.Editor editor = prefs.edit();
			// The stored value only has to be non-null for isFavourited to report true.
			editor.putString(key, "OK");
			editor.commit();
		}
		else
			showErrorMessage(this);
	}

	/**
	 * The footer's share button offers the share choices; picking one goes to onPositionSelected.
	 */
	private void setUpFooter()
	{
		findViewById(R.id.article_share_button_layout).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(NewsArticleView.this);
				builder.setTitle(R.string.share_selection_title);
				builder.setItems(R.array.share_selection_array, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						onPositionSelected(which);
					}
				});
				builder.create().show();
			}
		});
	}

	private void shareArticle()
	{
		// The share dialog gets the share path string, the article type and the id.
		long id = article.getId();
		String sharePathUrl = getResources().getString(R.string.share_type_article);

		showShareDialog(sharePathUrl, newsType, id);
	}

	private void showAddedToast()
	{
		Toast.makeText(this, getResources().getString(R.string.added_fav_article), Toast.LENGTH_SHORT).show();
	}

	private void showRemovedToast()
	{
		Toast.makeText(this, getResources().getString(R.string.remove_fav_article), Toast.LENGTH_SHORT).show();
	}

	private void showAdjacentArticle(boolean next)
	{
		// Moves only within 0 to articleCount - 1; for example, with 10 articles at position 9 a
		// "next" request returns without any change or animation.
		if (next && articlePosition < articleCount - 1)
			articlePosition++;
		else if (!next && articlePosition > 0)
			articlePosition--;
		else
			return;

		// Translation state belongs to the old article and is cleared before the new page is
		// built.
		translationShown = false;
		translatedText = null;

		refreshArticle(false);

		if (next)
		{
			viewFlipper.setInAnimation(createSlideInNext());
			viewFlipper.setOutAnimation(createSlideOutNext());
			// Both directions call showNext, because refreshArticle has already filled the page
			// getInactiveLayout returned; only the slide direction differs.
			viewFlipper.showNext();
		}
		else
		{
			viewFlipper.setInAnimation(createSlideInPrevious());
			viewFlipper.setOutAnimation(createSlideOutPrevious());
			viewFlipper.showNext();
		}
	}

	private void showError(final String message)
	{
		// The toast is posted through runOnUiThread so callers need not be on the UI thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(NewsArticleView.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showLanguagePicker(final boolean refreshOnSelect)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_language);
		// The chosen index is looked up in languages.getList(), so toArray must list languages in
		// the same order.
		builder.setItems(languages.toArray(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// When the picker is opened from the translation row, the old translation is
				// hidden and dropped first so it is not shown beside the new language.
				if (refreshOnSelect)
				{
					translationShown = false;
					translatedText = null;
					refreshList();
				}

				languageCode = languages.getList().get(which).getCode();
				// Saving the choice makes later translate taps skip the picker in resolveLanguage.
				AppPrefs.setDefaultLanguage(NewsArticleView.this, languageCode);
				translateArticle(languageCode);
			}
		});

		builder.create().show();
	}

	private void updateFooter()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The footer is 1-based; position 0 of 10 shows "1 of 10" with the previous arrow
				// greyed out and disabled.
				int currentPosition = articlePosition + 1;
				String text = currentPosition + " " + getResources().getString(R.string.of) + " "
						+ String.valueOf(articleCount);
				((TextView) findViewById(R.id.footer_text)).setText(text);

				ImageView nextIcon = (ImageView) findViewById(R.id.next_icon);

				// Arrows are disabled at the ends, matching the bounds in showAdjacentArticle.
				if (articlePosition == articleCount - 1)
				{
					nextIcon.setImageResource(R.drawable.arrow_next_large_inactive);
					nextIcon.setEnabled(false);

				}
				else
				{
					nextIcon.setImageResource(R.drawable.arrow_next_large);
					nextIcon.setEnabled(true);
				}

				ImageView prevIcon = (ImageView) findViewById(R.id.previous_icon);

				if (articlePosition == 0)
				{
					prevIcon.setImageResource(R.drawable.arrow_prev_large_inactive);
					prevIcon.setEnabled(false);
				}
				else
				{
					prevIcon.setImageResource(R.drawable.arrow_prev_large);
					prevIcon.setEnabled(true);
				}

			}
		});
	}

	@Override
	public void onPositionSelected(int position)
	{
		// if share option selected
		if (position == 2)
		{
			shareArticle();
		}
	}

	private void translateArticle(String target)
	{
		final TranslationsParser parser = new TranslationsParser();

		// Builds a request for the translate utility, with English as the source, the chosen
		// target and the URL-encoded body.
		StringBuilder url = new StringBuilder(FeedController.getPostUrl(this));
		url.append("utilities/translate");
		url.append("?source=en&target=");
		url.append(target);
		url.append("&text=");

		try
		{
			// UTF-8 support is required of every Java platform, so this encoding call does not
			// throw for the charset.
			url.append(URLEncoder.encode(article.getBody(), "UTF-8"));
		}
		catch (UnsupportedEncodingException ex)
		{
		}

		FeedTask feedTask = new FeedTask(this)
		{
			@Override
			protected void onSuccess(int status)
			{
				// The parser was filled by the FeedTask as its handler, so the text is read after
				// success and cached for later taps.
				translationShown = true;
				translatedText = parser.getTranslatedText();
				refreshList();
			}

			@Override
			protected void onError(Exception ex)
			{
				showError(getString(R.string.error_occurred));
			}
		};

		feedTask.setUrl(url.toString());
		feedTask.setHandler(parser);
		feedTask.setProgressMessage(R.string.translating);
		feedTask.start();
	}

	/**
	 * Always seven rows: 0 section and date, 1 title, 2 picture or video, 3 caption, 4 body with
	 * translation, 5 promo text, 6 link buttons. Each row uses the article_row layout; getView
	 * hides every part first and then shows the ones for its position, so a recycled row keeps
	 * nothing from its previous use.
	 */
	class ArticleAdapter extends BaseAdapter
	{
		/**
		 * One fade-in animation is loaded per adapter and shared by the picture row.
		 */
		private Animation fadeInAnimation = null;

		ArticleAdapter()
		{
			fadeInAnimation = AnimationUtils.loadAnimation(NewsArticleView.this, R.anim.fade_in);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			// Together with isEnabled, this makes no row selectable or clickable as a list item;
			// only the views inside the rows react.
			return false;
		}

		@Override
		public int getCount()
		{
			return 7;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.article_row, parent, false);

			TextView type = (TextView) convertView.findViewById(R.id.article_type);
			type.setVisibility(View.GONE);

			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setVisibility(View.GONE);

			ImageView articleIcon = (ImageView) convertView.findViewById(R.id.article_icon);
			articleIcon.setVisibility(View.GONE);

			final ScalableCachedImageView picture = (ScalableCachedImageView) convertView.findViewById(R.id.picture);
			picture.setVisibility(View.GONE);

			final ImageView pictureZoom = (ImageView) convertView.findViewById(R.id.picture_zoom);
			pictureZoom.setVisibility(View.GONE);

			final ImageView pictureIcon = (ImageView) convertView.findViewById(R.id.picture_play_icon);
			pictureIcon.setVisibility(View.GONE);

			final LinearLayout linksContainer = (LinearLayout) convertView.findViewById(R.id.article_row_links_container);
			// Link buttons are added in code, so they are cleared each time to avoid duplicates
			// when a row is rebound.
			linksContainer.removeAllViews();
			linksContainer.setVisibility(View.GONE);

			RelativeLayout translationLayout = (RelativeLayout) convertView.findViewById(R.id.translation_layout);
			translationLayout.setVisibility(View.GONE);

			// default style for view
			text.setTextColor(getResources().getColor(R.color.black));

			switch (position)
			{
			case 0:
				type.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);

				// The uppercased title is stored back in the field, which gives the same result on
				// later rebinds.
				sectionTitle = sectionTitle.toUpperCase();
				type.setText(sectionTitle);

				if (article.isPremium())
				{
					articleIcon.setVisibility(View.VISIBLE);
					type.setTextColor(getResources().getColor(R.color.pink));
				}
				else
					type.setTextColor(Color.BLACK);

				Date date = article.getCreated();

				if (date != null)
				{
					text.setTextSize(13);
					text.setText(BaseSlideMenuActivity.formatDate(NewsArticleView.this, date, 8));
				}
				else
				{
					text.setTextSize(13);
					text.setText("");
				}

				break;

			case 1:
				if (article.getTitle() != null && article.getTitle().length() > 0)
				{
					text.setVisibility(View.VISIBLE);
					text.setTextSize(28);
					text.setText(article.getTitle());
					text.setPadding(4, 0, 4, 4);
				}

				break;

			// this is the picture component
			case 2:
				picture.setLoadingAnimation(fadeInAnimation);

				String debug = "" + getGalleryLargeUrl();

				// if not from favourites use gallery else use large_url from
				// favourites
				if (!fromFavourites)
					picture.loadImage(getGalleryLargeUrl(), R.drawable.dummy_news_icon_large, NewsArticleView.this);
				else
					picture.loadImage(getLargeUrl(), R.drawable.dummy_news_icon_large, NewsArticleView.this);

				picture.setVisibility(View.VISIBLE);

				final VideoModel provider = article.getVideoModel();

				// Pictures without a video get a zoom badge and open the extra-large gallery
				// image, but only for subscribers; others get the premium dialog.
				if (provider == null)
				{
					pictureZoom.setVisibility(View.VISIBLE);

					// attach the zoom listener after a short delay
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							picture.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									boolean purchased = TrendTrackerModel.getModel().getPurchasesModel()
											.hasActiveSubscription();

									if (purchased)
									{
										Intent intent = new Intent(NewsArticleView.this, NewsArticleLargeImageView.class);
										intent.putExtra("url_tag", getGalleryXLargeUrl());
										startActivity(intent);
									}
									else
										BaseListActivity.showPremiumArticleDialog((Activity) NewsArticleView.this);
								}
							});
						}
					}, 1000);
				}
				else
				{
					// if its a video
					pictureIcon.setVisibility(View.VISIBLE);

					picture.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// Type 0 reads video settings from the news model; any other type
							// reads them from the trends model.
							NewsModel model = (newsType == 0) ? TrendTrackerModel.getModel().getNews() : TrendTrackerModel.getModel().getTrends();
							boolean purchased = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();

							// Subscribers and non-premium articles play the video from the base
							// URL, progressive path and the video's own path; only premium
							// articles without a subscription get the premium dialog.
							if (purchased)
								playVideo(model.getVideosUrl() + model.getProgressiveUri() + provider.getVideoPath(), 0);
							else if (article.isPremium())
								BaseListActivity.showPremiumArticleDialog((Activity) NewsArticleView.this);
							else
								playVideo(model.getVideosUrl() + model.getProgressiveUri() + provider.getVideoPath(), 0);
						}
					});
				}

				break;

			case 3:
				if (article.getCaption() != null && article.getCaption().length() > 0)
				{
					text.setVisibility(View.VISIBLE);
					text.setTextSize(12);
					text.setText(article.getCaption());
					text.setTextColor(getResources().getColor(R.color.image_caption));
				}

				break;

			case 4:
				if (article.getBody() != null && article.getBody().length() > 0)
				{
					text.setVisibility(View.VISIBLE);
					text.setTextSize(16);
					text.setText(article.getBody());
				}

				if (translationShown)
				{

					translationLayout.setVisibility(View.VISIBLE);

					// This local TextView hides the field of the same name, so the text comes from
					// NewsArticleView.this.translatedText.
					TextView translatedText = (TextView) convertView.findViewById(R.id.translation_text);
					translatedText.setText(NewsArticleView.this.translatedText);

					TextView poweredByText = (TextView) convertView.findViewById(R.id.powered_by_text);
					poweredByText.setText(getString(R.string.powered_by) + " " + languages.getSource());

					// languages and languageCode are both set whenever a translation has been
					// shown, since translationShown only turns true after a language was resolved.
					String lang = languages.getLanguage(languageCode).getLanguage();
					Button languageButton = (Button) convertView.findViewById(R.id.language_button);
					languageButton.setText(lang.toLowerCase());
					languageButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							showLanguagePicker(true);
						}
					});

					Button hideButton = (Button) convertView.findViewById(R.id.hide_button);
					hideButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// reset
							translationShown = false;
							// Only the flag is cleared; the cached text stays, so the translate
							// button can show it again without a request.
							refreshList();
						}
					});
				}
				break;

			case 5:
				// The promo row is always visible, whatever the article contains.
				text.setVisibility(View.VISIBLE);

				text.setTextSize(13);
				text.setText(promoText);
				break;

			case 6:
				// Each link with a URL becomes a full-width button with a 5-pixel bottom margin;
				// links without a URL are skipped.
				if (article.getLinks() != null && article.getLinks().size() > 0)
				{
					linksContainer.setVisibility(View.VISIBLE);

					for (LinkModel linkModel : article.getLinks())
					{
						final String url = linkModel.getUrl();

						if (url != null)
						{
							Button button = new Button(NewsArticleView.this);
							String title = linkModel.getTitle();

							button.setText(title);
							button.setBackgroundResource(R.drawable.btn_black_selector);
							button.setTextColor(getResources().getColor(R.color.white));
							button.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									try
									{
										// links starting with www need a scheme to be opened
										String intentUrl = url;

										if (intentUrl.startsWith("www"))
											intentUrl = "http://" + intentUrl;

										Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
										startActivity(i);
									}
									catch (Exception e)
									{
										e.printStackTrace();
										Toast.makeText(NewsArticleView.this, R.string.news_article_error_loading_url,
												Toast.LENGTH_SHORT).show();
									}

								}
							});

							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
							layoutParams.setMargins(0, 0, 0, 5);
							linksContainer.addView(button, layoutParams);
						}
					}
				}
				break;
			}

			return convertView;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}
	}
}
