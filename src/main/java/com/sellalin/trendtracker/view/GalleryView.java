/*
 * Shows a full-screen, swipeable image slideshow for one event. onCreate decodes an EventModel
 * from the launching Intent, builds a list of image URLs, and asks FileObjectCache to fetch the
 * first image to show. In favourites mode the URLs come from the event's designer images;
 * otherwise they come from its gallery. Flings, D-pad keys and the next/previous icons move
 * currentIndex one step at a time, and it can reach imageCount, which is a promo page after the
 * last image. showImage fills whichever of two ImageViews in a ViewFlipper is hidden, and the
 * flipper then animates that view in. A background thread hides the header and footer once
 * hideDeadline passes, and a per-image SharedPreferences file records favourite state, while adds
 * and removes go through FavouritesDatabase callbacks.
 */
package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;
import app.feed.ActivityRegistry;
import app.feed.FavouritesDatabase;
import app.favourites.FavouriteStoreCallback;
import app.util.AppPrefs;
import app.util.PositionListener;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.GalleryModel;
import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.model.VideoModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Slideshow which is intended for showing a gallery of images.
 */
public class GalleryView extends BaseView implements DownloadCallback, GestureDetector.OnGestureListener, PositionListener, FavouriteStoreCallback {

  /**
   * Decoded from the "EVENT" extra in onCreate; if decoding fails the activity finishes and this
   * stays null.
   */
  EventModel event = null;
  /**
   * Full URLs whose positions match currentIndex; download callbacks are matched against this list
   * with indexOf, and onDestroy cancels every URL in it.
   */
  ArrayList<String> imageUrls = null;

  // the bitmap currently being displayed
  private Bitmap currentBitmap;

  /**
   * Receives every touch event through onTouchEvent and reports gestures back to this activity's
   * OnGestureListener methods.
   */
  GestureDetector gestureDetector;
  private ImageView favouriteIcon;
  private TextView headerText;
  /**
   * Reassigned on each favourite check, mark or clear to the preferences file named by
   * getPrefsKey() for the current slide.
   */
  private SharedPreferences prefs;
  /**
   * Mirrors whether the current slide is marked; decides which menu item is visible and whether a
   * star click adds or removes.
   */
  private boolean isFavourited = false;

  // if this slideshow is being shown from the favourites list
  private boolean fromFavourites = false;

  /**
   * Epoch milliseconds after which the hide loop hides the header and footer; volatile because the
   * UI thread writes it while the hide loop thread reads it.
   */
  volatile Long hideDeadline;
  /**
   * The hide loop keeps running only while this field refers to its own thread, so setting it to
   * null stops the loop within about 100 ms.
   */
  volatile Thread hideLoopThread;
  /**
   * True when the event carries a "video" document object; the play icon is then offered on the
   * first slide only.
   */
  private boolean hasVideo = false;

  /**
   * Made unclickable while a favourites store request is pending; each store callback makes it
   * clickable again.
   */
  LinearLayout favouriteLayout;
  /**
   * Fetched again before every add and remove, and closed by the store callbacks or by the
   * subscription-limit path.
   */
  private FavouritesDatabase favouriteStore;

  /**
   * Construct the gallery view.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the tracker has not been started, control passes to openTrendTracker() and none of the
    // view setup below runs, so imageUrls and hideLoopThread stay null.
    if (!TrendTrackerView.started) {
      openTrendTracker();

      return;
    }

    TrendTrackerView.tracker.trackPageView("GalleryView");

    // hide the window title and status bar
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

    // The extras are expected to hold "EVENT" bytes and a "FROM_FAV" flag, plus "POS" and "TOTAL"
    // when opened from favourites.
    Bundle bundle = this.getIntent().getExtras();

    // read the slideshow data

    ByteArrayInputStream bais = new ByteArrayInputStream(bundle.getByteArray("EVENT"));

    // A payload that cannot be decoded closes the activity before any layout is set.
    try {
      event = (EventModel)DocumentObject.read(bais);
    }
    catch (Exception e) {
      finish();
      return;
    }

    // whether this gallery is being displayed by a favourite
    fromFavourites = bundle.getBoolean("FROM_FAV");

    // The layout must be inflated before any of the findViewById calls below.
    setContentView(R.layout.gallery);

    gestureDetector = new GestureDetector(this, this);

    progressBar = (ProgressBar)this.findViewById(R.id.gallery_progress_bar);

    favouriteIcon = (ImageView)this.findViewById(R.id.star_fav_gallery);

    favouriteLayout = (LinearLayout)findViewById(R.id.star_fav_gallery_layout);
    favouriteLayout.setOnClickListener(favouriteClickListener);

    // The registry is cleared before this activity registers, and onDestroy clears it again.
    ActivityRegistry.reset();
    ActivityRegistry.getInstance().register(this);

    headerText = (TextView)findViewById(R.id.header_text);

    // The custom font is optional; any failure to load it is logged and the default typeface is
    // kept.
    try {
      Typeface tf = Typeface.createFromAsset(getAssets(), "helvetica.otf");
      if (tf != null) { headerText.setTypeface(tf); }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // In favourites mode the start position and count come from the extras. URLs follow the order
    // of getDesignerImages(), each looked up under "fav_designers", and imageCount stays at TOTAL
    // rather than the list size.
    if (fromFavourites == true) {
      currentIndex = bundle.getInt("POS");
      imageCount = bundle.getInt("TOTAL");
      headerText.setText(getDesignerName());
      imageUrls = new ArrayList();

      for (long designerImageId : event.getDesignerImages()) {
        imageUrls.add(event.getDesignerImage(designerImageId, "fav_designers").getImageUrl());
      }
    }
    else {
      // In gallery mode the header shows season and designer, and the slideshow always starts at
      // the first image.
      headerText.setText(event.getSeasonTitle() + "\n" + event.getDesigner());

      GalleryModel gallery = event.getGallery();
      // This is only provisional and is replaced at the end of this branch by the number of URLs
      // actually built.
      imageCount = gallery.getChildren().size();
      currentIndex = 0;

      imageUrls = new ArrayList();
      for (Long id : gallery.getImageIds()) {
        ImageModel imageModel = gallery.getImage(id);
        String url = event.getGalleryUrl() + imageModel.getLargeImageUrl();
        imageUrls.add(url);
      }

      imageCount = imageUrls.size();
    }

    // The guard keeps currentIndex on a real URL; with an empty list nothing is requested.
    if (imageUrls.size() > currentIndex) {
      // The result arrives through onSuccess or onError, which marshal their work onto the UI
      // thread.
      FileObjectCache.getInstance().enqueue(imageUrls.get(currentIndex), this, true);

      progressBar.setVisibility(View.VISIBLE);
    }

    // Is the current slide a favourite? Only asked once the list and position are set, and only
    // for a slide that exists.
    if (imageUrls.size() > currentIndex && isFavourite() == true) {
      isFavourited = true;
      favouriteIcon.setImageResource(R.drawable.icon_favourite_remove);
    }

    // keep the header and footer hidden if the user does not interact;
    // the default state is for the header and footer to be visible
    resetHideDeadline();
    // resetHideDeadline runs before the thread starts, so the loop never unboxes a null
    // hideDeadline.
    hideLoopThread = new Thread(new Runnable() {
      public void run() {
        runHideLoop();
      }
    });

    hideLoopThread.start();

    // The next/previous icons use the same navigate path as flings and D-pad keys.
    ImageView image = (ImageView)this.findViewById(R.id.next_icon);
    image.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        navigate(true);
      }
    });

    image = (ImageView)this.findViewById(R.id.previous_icon);
    image.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        navigate(false);
      }
    });

    // Set on click listener on share button layout
    LinearLayout shareButtonLayout = (LinearLayout) findViewById(R.id.photo_share_button_layout);
    // The share chooser reports back through onPositionSelected, where action 2 shares the current
    // image.
    shareButtonLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showShareSelection((PositionListener) GalleryView.this);
      }
    });

    // hasVideo is read later by updateFooterAndVideoIcon and showHeaderFooter to decide on the
    // play icon.
    VideoModel videoModel = (VideoModel)event.findDocumentObject("video");

    if (videoModel != null) {
      hasVideo = true;
    }
    else {
      hasVideo = false;
    }
  }

  /**
   * See BaseView.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu's add and remove items are toggled each time it opens, in onMenuOpened.
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.news_article_menu, menu);

    return true;
  }

  /**
   * See BaseView.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    // Recycling frees the native pixel memory of the last decoded bitmap.
    if (currentBitmap != null) {
      currentBitmap.recycle();
      currentBitmap = null;
    }

    // Clearing the field makes runHideLoop's identity check fail, so the background thread exits.
    hideLoopThread = null;

    // imageUrls is null when onCreate returned early, so there is nothing to cancel.
    if (imageUrls != null) {
      FileObjectCache.getInstance().cancelAll(imageUrls, this);
    }

    ActivityRegistry.reset();
  }

  /**
   * See OnGestureListener.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Mostly vertical flings are left unconsumed by returning false.
    if (Math.abs(velocityY) > Math.abs(velocityX)) {
      return false;
    }

    // A positive velocityX means the finger moved right, which goes back. For example, velocityX
    // -1200 with velocityY 300 passes the check above and moves forward.
    if (velocityX > 0) {
      navigate(false);
    }
    else if (velocityX < 0) {
      navigate(true);
    }
    else {
      return false;
    }

    return true;
  }

  /**
   * Handle D-pad button events.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Left and right map the same way as flings; other keys go to the superclass.
    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
      navigate(false);
      return true;
    }
    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
      navigate(true);
      return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  /**
   * See BaseView.
   */
  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    MenuItem addToFav = menu.findItem(R.id.menu_add_to_favourites);
    MenuItem removeFromFav = menu.findItem(R.id.menu_remove_from_favourites);

    // Exactly one of the two favourite items is visible, chosen by isFavourited.
    if (this.isFavourited) {
      addToFav.setVisible(false);
      removeFromFav.setVisible(true);
    }
    else {
      addToFav.setVisible(true);
      removeFromFav.setVisible(false);
    }

    return true;
  }

  /**
   * See BaseView.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // handle item selection
    switch (item.getItemId()) {
    // addFavourite sets the icon itself; the preference mark is written only once onFavouriteAdded
    // arrives.
    case R.id.menu_add_to_favourites:
      addFavourite(getCurrentImageId());

      return true;
    // The icon switches to "add" at once, before the store answers; onFavouriteRemoveFailed
    // switches it back.
    case R.id.menu_remove_from_favourites:
      removeFavourite(getCurrentImageId());

      // set fav star icon
      favouriteIcon.setImageResource(R.drawable.icon_favourite_add);

      return true;
    default:
      return false;
    }
  }

  /**
   * See BaseView.
   */
  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * See BaseView.
   */
  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * See OnGestureListener.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // A tap shows the header and footer again and restarts the five-second window.
    showHeaderFooter(true);
    resetHideDeadline();

    return true;
  }

  /**
   * Delegate touch event to the GestureDetector.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every touch goes through the detector, which calls back into onFling, onSingleTapUp and the
    // other gesture methods here.
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * See FavouriteStoreCallback.
   */
  public void onFavouriteAddFailed() {
    // Each store callback closes the store first, because addFavourite and removeFavourite leave
    // it open. On failure the icon returns to its state before the request.
    closeFavouriteStore();

    // show failure message
    this.showErrorToast();

    favouriteIcon.setImageResource(R.drawable.icon_favourite_add);
    favouriteLayout.setClickable(true);
  }

  /**
   * See FavouriteStoreCallback.
   */
  public void onFavouriteAdded() {
    // On success the per-image preference mark is written, so later isFavourite() checks see it.
    closeFavouriteStore();

    this.showAddFavouriteToast();
    markFavourite();
    favouriteLayout.setClickable(true);
  }

  /**
   * See FavouriteStoreCallback.
   */
  public void onFavouriteRemoveFailed() {
    closeFavouriteStore();

    // show failure message
    this.showErrorToast();

    favouriteIcon.setImageResource(R.drawable.icon_favourite_remove);
    favouriteLayout.setClickable(true);
  }

  /**
   * See FavouriteStoreCallback.
   */
  public void onFavouriteRemoved() {
    // clearFavourite wipes the per-image preferences file, and the icon was already switched when
    // the removal began.
    closeFavouriteStore();

    // show deleted message
    this.showRemoveFavouriteToast();
    clearFavourite();
    favouriteLayout.setClickable(true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Returning true marks the down event as handled, so the detector's result for the gesture's
    // start is reported as consumed.
    return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  private void showAddFavouriteToast() {
    Toast.makeText(this, getResources().getString(R.string.add_fav_designer), Toast.LENGTH_SHORT).show();
  }

  private void showRemoveFavouriteToast() {
    Toast.makeText(this, getResources().getString(R.string.remove_fav_designer), Toast.LENGTH_SHORT).show();
  }

  private void showErrorToast() {
    Toast.makeText(this, getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
  }

  private void showVideoUnavailableToast() {
    Toast.makeText(this, getResources().getString(R.string.video_unavailable), Toast.LENGTH_SHORT).show();
  }

  /**
   * Extend the time showing the header and footer.
   */
  private void resetHideDeadline() {
    // Five-second window. For example, a tap at time t sets the deadline to t+5000, and the hide
    // loop hides the bars within about 100 ms after that.
    hideDeadline = System.currentTimeMillis() + 5000;
  }

  /**
   * Update the footer text and display the play video icon as necessary.
   */
  private void updateFooterAndVideoIcon() {
    TextView footerText = (TextView)findViewById(R.id.footer_text);
    // The footer shows a 1-based position over imageCount + 1, the extra slot being the promo
    // page. For example, index 0 of 10 images shows "1/11", and the promo page shows "11/11".
    footerText.setText((currentIndex + 1) + "/" + (imageCount + 1));

    ImageView videoIcon = (ImageView)findViewById(R.id.gallery_play_video_icon);

    // add the video icon if the current post has an embedded video
    if (hasVideo == true && currentIndex == 0) {
      videoIcon.setVisibility(View.VISIBLE);
      videoIcon.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          playVideo(event.getId());
        }
      });
    }
    else {
      videoIcon.setVisibility(View.GONE);
    }
  }

  private void updateFavouriteIcon() {
    // Re-read from preferences because currentIndex has just changed.
    isFavourited = isFavourite();
    if (isFavourited == true) {
      favouriteIcon.setImageResource(R.drawable.icon_favourite_remove);
    }
    else {
      favouriteIcon.setImageResource(R.drawable.icon_favourite_add);
    }
  }

  /**
   * The star is made unclickable until a store callback, or the subscription-limit path in
   * addFavourite, makes it clickable again.
   */
  private View.OnClickListener favouriteClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      // disable favourite functionality while interacting with the remote service

      favouriteLayout.setClickable(false);

      // Removing shows "add" at once; adding shows "remove" inside addFavourite after the request
      // is issued.
      if (isFavourited == true) {
        removeFavourite(getCurrentImageId());
        favouriteIcon.setImageResource(R.drawable.icon_favourite_add);
      }
      else {
        addFavourite(getCurrentImageId());
      }

    }
  };

  /**
   * Close the favourite store.
   */
  private void closeFavouriteStore() {
    if (this.favouriteStore != null) {
      this.favouriteStore.close();
    }
  }

  /**
   * The designer helpers below index getDesignerImages() by currentIndex and look up
   * "fav_designers", so currentIndex must be a valid index into that list.
   */
  private String getDesignerName() {
    Long designerImageId = event.getDesignerImages().get(currentIndex);

    return event.getDesignerImage(designerImageId, "fav_designers").getDesigner();
  }

  private String getDesignerEventType() {
    long designerImageId = event.getDesignerImages().get(currentIndex);

    return event.getDesignerImage(designerImageId, "fav_designers").getEventType();
  }

  private String getDesignerTitle() {
    long designerImageId = event.getDesignerImages().get(currentIndex);

    return event.getDesignerImage(designerImageId, "fav_designers").getTitle();
  }

  private String getDesignerVenue() {
    long designerImageId = event.getDesignerImages().get(currentIndex);

    return event.getDesignerImage(designerImageId, "fav_designers").getVenue();
  }

  /**
   * Getter for current image view.
   */
  private ImageView getCurrentImageView() {
    // The flipper's current view is either gallery1 or gallery2.
    ViewFlipper flipper = (ViewFlipper)findViewById(R.id.gallery_flipper);

    return (ImageView)flipper.getCurrentView();
  }

  /**
   * Getter for prefs key.
   */
  private String getPrefsKey() {
    // The key is the current image id with "2" appended; for example, id 123 gives "1232". It
    // serves as both the preferences file name and the key inside it.
    return getCurrentImageId() + "2";
  }

  /**
   * Getter for hidden image view.
   */
  private ImageView getNextImageView() {
    // The two views alternate, and whichever is not shown receives the next image before the flip.
    if (getCurrentImageView().getId() == R.id.gallery1) {
      return (ImageView)findViewById(R.id.gallery2);
    }
    else {
      return (ImageView)findViewById(R.id.gallery1);
    }
  }

  /**
   * Getter for current image id.
   */
  private long getCurrentImageId() {
    // Favourites mode, or any missing gallery part, selects the designer image ids; otherwise
    // gallery image ids are used. Either way currentIndex must be a valid index into the chosen
    // list.
    if (fromFavourites == true || event == null || event.getGallery() == null || event.getGallery().getImageIds() == null) {
      return event.getDesignerImages().get(currentIndex);
    }
    else {
      return event.getGallery().getImageIds().get(currentIndex);
    }
  }

  /**
   * Create animation for moving from the left.
   */
  private Animation createInFromLeftAnimation() {
    // Slides in from one width to the left over 300 ms, accelerating; paired with out-to-right
    // when going back.
    Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, -1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
        );

    animation.setDuration(300);
    animation.setInterpolator(new AccelerateInterpolator());

    return animation;
  }

  /**
   * Create animation for moving from the right.
   */
  private Animation createInFromRightAnimation() {
    // Slides in from one width to the right; paired with out-to-left when going forward.
    Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
        );

    animation.setDuration(300);
    animation.setInterpolator(new AccelerateInterpolator());

    return animation;
  }

  /**
   * Initialise the favourite store.
   */
  private void initFavouriteStore() {
    this.favouriteStore = FavouritesDatabase.getInstance(this);
  }

  /**
   * Is the current image a favourite?
   */
  private boolean isFavourite() {
    // A slide counts as a favourite when its own preferences file holds any string under the same
    // key; the stored value does not matter.
    prefs = getSharedPreferences(getPrefsKey(), 0);
    String imageId = prefs.getString(getPrefsKey(), null);

    if (imageId == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Create animation for moving to the left.
   */
  private Animation createOutToLeftAnimation() {
    // Moves the outgoing view one width to the left over 300 ms.
    Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, -1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
        );

    animation.setDuration(300);
    animation.setInterpolator(new AccelerateInterpolator());

    return animation;
  }

  /**
   * Create animation for moving to the right.
   */
  private Animation createOutToRightAnimation() {
    // Moves the outgoing view one width to the right over 300 ms.
    Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
        );

    animation.setDuration(300);
    animation.setInterpolator(new AccelerateInterpolator());

    return animation;
  }

  /**
   * Clear the favourite mark of the current image.
   */
  private void clearFavourite() {
    isFavourited = false;
    // The whole per-image file is cleared, and commit writes it synchronously before returning.
    prefs = getSharedPreferences(getPrefsKey(), 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    editor.commit();
  }

  /**
   * Hide the header and footer if the user does not interact.
   */
  private void runHideLoop() {
    // The loop has two phases. It waits until the deadline passes and hides the bars, then waits
    // until resetHideDeadline pushes the deadline into the future; showing again is left to the
    // caller. Both waits poll every 100 ms, recheck thread identity, and ignore interrupts.
    Thread thread = Thread.currentThread();

    while (hideLoopThread == thread) {
      // wait to hide the header and footer
      while (hideLoopThread == thread && System.currentTimeMillis() <= hideDeadline) {
        try {
          Thread.sleep(100);
        }
        catch (Exception e) {}
      }

      // Views may only be changed on the UI thread.
      runOnUiThread(new Runnable() {
        public void run() {
          showHeaderFooter(false);
        }
      });

      // wait to show the header and footer
      while (hideLoopThread == thread && System.currentTimeMillis() >= hideDeadline) {
        try {
          Thread.sleep(100);
        }
        catch (Exception e) {}
      }
    }
  }

  /**
   * Mark the current image as a favourite.
   */
  private void markFavourite() {
    isFavourited = true;
    prefs = getSharedPreferences(getPrefsKey(), 0);
    SharedPreferences.Editor editor = prefs.edit();
    // Only the presence of this entry matters to isFavourite().
    editor.putString(getPrefsKey(), "OK");
    editor.commit();
  }

  /**
   * Share the current image.
   */
  private void shareCurrentImage() {
    Long dobId;

    // The promo page past the last image has nothing to share.
    if (currentIndex >= imageCount) {
      return;
    }
    // Both branches open the same dialog and differ only in where the image id comes from.
    if (!fromFavourites) {
      dobId = event.getGallery().getImage(Integer.valueOf(currentIndex)).getId();
      this.showShareContentDialog(this.getResources().getString(R.string.share_type_article), 4, dobId);
    }
    else {
      dobId = getCurrentImageId();
      this.showShareContentDialog(this.getResources().getString(R.string.share_type_article), 4, dobId);
    }
  }

  /**
   * Add an article as a favourite.
   */
  private void addFavourite(long imageId) {
    this.initFavouriteStore();

    // A failure to prepare the database is only logged, and opening is still attempted.
    try {
      this.favouriteStore.prepareDatabase();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }

    this.favouriteStore.openDatabase();

    // without an active subscription the number of favourites is limited
    if (!TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription() &&
    this.favouriteStore.getDesignersCount() >= AppPrefs.getFavouritesLimit(this)) {
      BaseListActivity.showPremiumFavsDialog(this);
      // Nothing is added, so no store callback follows to close the store.
      closeFavouriteStore();
      // No store callback follows here, so the star is made clickable again directly.
      favouriteLayout.setClickable(true);
      return;
    }

    // Favourites mode takes designer, title, venue and type from the designer image at
    // currentIndex; otherwise they come from the event. The stored URL is the current slide's
    // either way.
    if (this.fromFavourites == true) {
      this.favouriteStore.addDesignerFavourite(this, imageId, getDesignerName(), this.getDesignerTitle(), this.getDesignerVenue(), this.getDesignerEventType(), imageUrls.get(currentIndex));
    }
    else {
      this.favouriteStore.addDesignerFavourite(this, imageId, event.getDesigner(), event.getTitle(), event.getVenue(), event.getEventType(), imageUrls.get(currentIndex));
    }

    // The icon shows "remove" while the request is pending; onFavouriteAddFailed restores "add".
    favouriteIcon.setImageResource(R.drawable.icon_favourite_remove);
  }

  /**
   * Remove an article from favourites.
   */
  private void removeFavourite(long imageId) {
    this.initFavouriteStore();
    this.favouriteStore.openDatabase();
    // The result arrives through onFavouriteRemoved or onFavouriteRemoveFailed, and both close the
    // store.
    this.favouriteStore.removeDesignerFavourite(this, imageId);
  }

  /**
   * Play the video which is associated with this article.
   */
  private void playVideo(long articleId) {
    String videoUrl = event.getVideoUrl();
    String title = "play video " + articleId + " " + videoUrl;

    // With no video URL on the event, a toast replaces playback.
    if (videoUrl != null) {
      BaseListActivity.startVideoPlayer(this, videoUrl, articleId);
    }
    else {
      this.showVideoUnavailableToast();
    }
  }

  /**
   * Enable/disable the header and footer.
   */
  private void showHeaderFooter(boolean show) {
    String title = "showHeaderFooter " + show;

    RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
    TextView footer = (TextView)findViewById(R.id.footer_text);
    TextView headerText = (TextView)findViewById(R.id.header_text);

    // INVISIBLE keeps each view's layout space, so the image does not shift when the bars hide.
    header.setVisibility(show == true ? View.VISIBLE : View.INVISIBLE);
    headerText.setVisibility(show == true ? View.VISIBLE : View.INVISIBLE);
    footer.setVisibility(show == true ? View.VISIBLE : View.INVISIBLE);

    // The video icon is touched only on the slide that owns it, so it stays GONE elsewhere.
    if (hasVideo == true && currentIndex == 0) {
      ImageView videoIcon = (ImageView)findViewById(R.id.gallery_play_video_icon);
      videoIcon.setVisibility(show == true ? View.VISIBLE : View.GONE);
    }

  }

  /**
   * Show the image for the current index.
   */
  private void showImage(boolean firstTime) {
    ImageView imageView;

    // firstTime fills the visible view without a flip and is used when a download finishes;
    // otherwise the hidden view is filled before navigate flips it in.
    if (firstTime == true) {
      imageView = getCurrentImageView();
    }
    else {
      imageView = getNextImageView();
    }

    // The progress bar is shown again below only if another download has to start.
    progressBar.setVisibility(View.GONE);

    // Index imageCount is the promo page.
    if (currentIndex >= imageCount) {
      imageView.setImageResource(R.drawable.promo_page);
    }
    else {
      // A cache hit is drawn at once. A miss shows a placeholder and queues the download, and
      // onSuccess later calls showImage(true) to fill the view that is then visible.
      currentBitmap = FileObjectCache.getInstance().getBitmap(imageUrls.get(currentIndex));
      if (currentBitmap != null) {
        imageView.setImageBitmap(currentBitmap);
      }
      else {
        imageView.setImageResource(R.drawable.dummy_news_icon_full_screen);
        FileObjectCache.getInstance().enqueue(imageUrls.get(currentIndex), this, true);

        progressBar.setVisibility(View.VISIBLE);
      }
    }

    updateFooterAndVideoIcon();
  }

  /**
   * Navigate through slideshow images.
   *
   * @param forward true to move forward within the slideshow, false to move backward
   */
  private void navigate(boolean forward) {
    // currentIndex stays within 0..imageCount inclusive; at either end the method returns without
    // flipping.
    if (forward == true && currentIndex < imageCount) {
      ++currentIndex;
    }
    else if (forward == false && currentIndex > 0) {
      --currentIndex;
    }
    else {
      return;
    }

    // only show the fav star icon if the current position is within the available gallery assets,
    // the user will not be able to favourite the promo image
    if (currentIndex < imageCount) {
      LinearLayout favLayout = (LinearLayout)findViewById(R.id.star_fav_gallery_layout);
      favLayout.setVisibility(View.VISIBLE);
      updateFavouriteIcon();

      if (fromFavourites == true) {
        // In favourites mode the header follows the current slide's designer and is cleared on the
        // promo page.
        headerText.setText(getDesignerName());
      }
    }
    else {
      LinearLayout favLayout = (LinearLayout)findViewById(R.id.star_fav_gallery_layout);
      favLayout.setVisibility(View.INVISIBLE);

      if (fromFavourites == true) {
        headerText.setText("");
      }
    }

    // The image is loaded into the hidden view before the flipper animates it into sight.
    showImage(false);
    showHeaderFooter(true);

    // extend the time showing the header and footer
    resetHideDeadline();

    ViewFlipper flipper = (ViewFlipper)findViewById(R.id.gallery_flipper);

    // Forward brings the new view in from the right; backward brings it in from the left.
    if (forward == true) {
      flipper.setInAnimation(createInFromRightAnimation());
      flipper.setOutAnimation(createOutToLeftAnimation());
      flipper.showNext();
    }
    else {
      flipper.setInAnimation(createInFromLeftAnimation());
      flipper.setOutAnimation(createOutToRightAnimation());
      flipper.showPrevious();
    }
  }

  /**
   * See DownloadCallback.
   */
  @Override
  public void onSuccess(final String url) {
    // Downloads for other slides are ignored, and only the URL at currentIndex triggers a redraw.
    // indexOf matches the first occurrence of a repeated URL.
    final int index = imageUrls.indexOf(url);

    if (index > -1 && index == currentIndex) {
      runOnUiThread(new Runnable() {
        public void run() {
          showImage(true);

          // attempt to free memory for the current image
          System.gc();
        }
      });
    }
  }

  /**
   * See DownloadCallback.
   */
  @Override
  public void onError(final String url, Exception ex) {
    String title = "handleFileObjectCacheError " + url;

    // An error only hides the progress bar, leaving the placeholder image in place.
    runOnUiThread(new Runnable() {
      public void run() {
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  /**
   * See DownloadCallback.
   */
  @Override
  public void onProgress(String url, int completed) {}

  /**
   * Shown while a download for the current slide is pending and hidden by showImage or onError.
   */
  private ProgressBar progressBar;

  /**
   * Total images in the slideshow.
   */
  int imageCount;

  /**
   * Index of image currently being displayed.
   */
  int currentIndex;

  /**
   * See PositionListener.
   */
  @Override
  public void onPositionSelected(int action) {
    // Only action 2 is handled, and it shares the current image.
    if (action == 2) {
      shareCurrentImage();
      }
  }
}
