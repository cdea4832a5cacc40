/*
 * Base activity for screens with a sliding side menu. It builds the menu entries, maps numeric
 * screen ids to activity intents, and offers helpers for dialogs, toasts, animations, date
 * formatting and no-connection views. A subclass calls setMenuList with its ListView and then
 * setupSlideMenu, which fills the adapter and wires the header button and the social icons. Menu
 * taps go through onMenuItemSelected to intentForScreen, which launches the target with its screen
 * id as the request code. Tab headers reach the same ids through the shared targetScreen field and
 * openTargetScreen, while many callbacks here are empty hooks for subclasses, such as onRetry and
 * the rating-dialog handlers.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.designer.SlideMenuAdapter;
import app.util.AppPrefs;

import com.sellalin.trendtracker.model.ProductDetail;

import com.slidingmenu.lib.app.SlidingActivity;
import com.slidingmenu.lib.app.OnOpenCloseListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseSlideMenuActivity extends SlidingActivity implements OnScrollListener, OnOpenCloseListener {

  /**
   * Must be set through setMenuList before setupSlideMenu runs, because both that method and the
   * header button's click handler use it directly.
   */
  private ListView menuList;
  private List<ProductDetail> menuItems;
  private SlideMenuAdapter menuAdapter;
  /**
   * Screen id picked by the latest tab header click and read by openTargetScreen; both tab setup
   * methods reset it to 0, an id for which intentForScreen returns null.
   */
  private int targetScreen = 0;

  /**
   * Holds the dialog opened by showProgress; null when none has been opened through this class or
   * after dismissProgress.
   */
  private ProgressDialog progressDialog = null;

  /**
   * These locale-dependent formatters are created once, when the class loads, and every formatDate
   * call shares them.
   */
  private static DateFormat shortTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
  private static DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
  private static DateFormat mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  private static DateFormat longDateFormat = DateFormat.getDateInstance(DateFormat.LONG);
  private static DateFormat fullDateFormat = DateFormat.getDateInstance(DateFormat.FULL);

  /**
   * Counts back presses since setupSlideMenu last reset it; onBackPressed finishes the activity
   * once the count is non-zero.
   */
  private int backPressCount = 0;
  /**
   * When true, the hardware menu key goes to the superclass instead of toggling the menu.
   */
  private boolean menuLocked = false;

  /**
   * The header button is optional, and layouts without it skip this setup. On a tap the menu list
   * is marked non-clickable, and 250 ms later the menu toggles and the list becomes clickable
   * again.
   */
  private void setupMenuButton() {
    LinearLayout menuButton = (LinearLayout ) findViewById(R.id.header_slide_menu_btn);
    if (menuButton != null) {
      menuButton.setVisibility(View.VISIBLE);
      menuButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          menuList.setClickable(false);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              toggle();
              menuList.setClickable(true);
            }
          }, 250);
        }
      });
    }
  }

  /**
   * Unlike the header button, these five icons are not null-checked, so the content layout must
   * contain all of them. Each icon opens the web address held in its string resource through
   * openUrl.
   */
  private void setupSocialLinks() {
    ImageView socialFacebook = (ImageView ) findViewById(R.id.slide_menu_social_facebook);
    ImageView socialTwitter = (ImageView ) findViewById(R.id.slide_menu_social_twitter);
    ImageView socialInstagram = (ImageView ) findViewById(R.id.slide_menu_social_instagram);
    ImageView socialLinkedIn = (ImageView ) findViewById(R.id.slide_menu_social_linkedin);
    ImageView socialPinterest = (ImageView ) findViewById(R.id.slide_menu_social_pinterest);

    socialFacebook.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl(getString(R.string.web_facebook));
      }
    });
    socialTwitter.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl(getString(R.string.web_twitter));
      }
    });
    socialInstagram.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl(getString(R.string.web_instagram));
      }
    });
    socialLinkedIn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl(getString(R.string.web_linkedin));
      }
    });
    socialPinterest.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl(getString(R.string.web_pinterest));
      }
    });
  }

  /**
   * Starts the screen stored in targetScreen, using it as the request code, then finishes this
   * activity so the new tab screen takes its place. Id 5 gets EXTRAS_DATA = 1, the same extra
   * onMenuItemSelected adds. When intentForScreen returns null, as it does for the reset value 0,
   * nothing starts and this activity stays open.
   */
  private void openTargetScreen() {
    Intent i = intentForScreen(BaseSlideMenuActivity.this, targetScreen);
    Bundle data = null;
    if (targetScreen == 5) {
      data = new Bundle();
      data.putInt("EXTRAS_DATA", 1);
    }
    if (i != null) {
      if (data != null) {
        i.putExtras(data);
      }
      startActivityForResult(i, targetScreen);
      finish();
    }
  }

  /**
   * The tab argument is expected to be 0 for news, 1 for trends or 4 for catwalk, and any other
   * value selects no header. Clicking the header of the current tab does nothing; the other
   * headers open favourites screens 17, 18 or 19.
   */
  public void setupFavouritesTabs(final int tab) {
    TextView headerNews = (TextView ) findViewById(R.id.magazine_tab_news_header);
    TextView headerTrends = (TextView ) findViewById(R.id.magazine_tab_trends_header);
    TextView headerCatwalk = (TextView ) findViewById(R.id.magazine_tab_catwalk_header);

    Typeface typeface = loadTypeface();
    if (typeface != null) {
      headerNews.setTypeface(typeface);
      headerTrends.setTypeface(typeface);
      headerCatwalk.setTypeface(typeface);
    }

    // Upper-cases whatever text each header currently holds, using the default locale.
    headerNews.setText(headerNews.getText().toString().toUpperCase());
    headerTrends.setText(headerTrends.getText().toString().toUpperCase());
    headerCatwalk.setText(headerCatwalk.getText().toString().toUpperCase());

    switch (tab) {
      case 0:
        headerNews.setSelected(true);
        break;
      case 1:
        headerTrends.setSelected(true);
        break;
      case 4:
        headerCatwalk.setSelected(true);
        break;
      default:
        break;
    }
    targetScreen = 0;
    headerNews.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tab == 0) {
          return;
        }
        targetScreen = 17;
        openTargetScreen();
      }
    });
    headerTrends.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tab == 1) {
          return;
        }
        targetScreen = 18;
        openTargetScreen();
      }
    });
    headerCatwalk.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tab == 4) {
          return;
        }
        targetScreen = 19;
        openTargetScreen();
      }
    });
  }

  /**
   * Posts its work to the UI thread, so it can be called from any thread. Example: a stored count
   * of 7 passes the > 6 test, so the dialog appears unless consumeRateAppPrompt returns true, and
   * 8 is then saved. Counts of 6 or less are only incremented.
   */
  public void promptForRating() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int launchCount = AppPrefs.getAppLaunchCount(BaseSlideMenuActivity.this);
        if (launchCount > 6) {
          if (!AppPrefs.consumeRateAppPrompt(BaseSlideMenuActivity.this)) {
            // Request code 3 is passed back unchanged to onRatingAccepted or onRatingDeclined.
            showRatingDialog(
                3, BaseSlideMenuActivity.this.getString(R.string.app_name),
                BaseSlideMenuActivity.this.getString(R.string.rate_app_message),
                BaseSlideMenuActivity.this.getString(R.string.rate_app),
                BaseSlideMenuActivity.this.getString(R.string.no_thanks)
            );
          }
        }
        // Runs whether or not the dialog was shown, so the count grows by one on each call.
        AppPrefs.saveAppLaunchCount(BaseSlideMenuActivity.this, launchCount + 1);
      }
    });
  }

  /**
   * Loads the animation resource again on each call and starts it on the given view; fadeOutView
   * and shakeView work the same way.
   */
  public void fadeInView(View target) {
    Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    target.startAnimation(fadeIn);
  }

  public void fadeOutView(View target) {
    Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    target.startAnimation(fadeOut);
  }

  public void logScreenView() {
    AppPrefs.isFirstLaunchVersion(this);
  }

  /**
   * Must run before setContentView, because requestWindowFeature throws once content has been
   * added.
   */
  protected final void hideTitleBar() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  /**
   * Reads the font asset on every call and returns null if loading throws, so callers check for
   * null and keep the default font.
   */
  public Typeface loadTypeface() {
    Typeface faceHelvetica = null;
    try {
      faceHelvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return faceHelvetica;
  }

  /**
   * Clearing the field means a second call finds null and does nothing.
   */
  public void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = null;
  }

  /**
   * The first press only shows a long warning toast, and any later press finishes the activity.
   * Only setupSlideMenu resets the count.
   */
  @Override
  public void onBackPressed() {
    if (backPressCount == 0) {
      backPressCount += 1;
      showToast(getString(R.string.press_back_exit), Toast.LENGTH_LONG);
    } else {
      finish();
    }
  }

  /**
   * The menu key toggles the sliding menu and reports the event as handled. When menuLocked is
   * set, or for any other key, the superclass handles the event.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      if (!menuLocked) {
        toggle();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The sliding-menu open and close callbacks, and the empty methods below, do nothing in this
   * class; subclasses can override them.
   */
  @Override
  public void onOpen() {
  }

  @Override
  public void onClose() {
  }

  public void onFavouriteRemoveFailed() {

  }

  public void onFavouriteRemoved() {

  }

  public void onFavouriteAddFailed() {

  }

  public void onFavouriteAdded() {

  }

  public void onScreenReady() {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  /**
   * Called by the retry button that showConnectionState wires up in blocking offline mode.
   */
  public void onRetry() {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  /**
   * Empty here; it runs on every resume and at the end of setupSlideMenu.
   */
  private void refreshMenuState() {
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshMenuState();
  }

  /**
   * With CLEAR_TOP, if a home screen is already in the task, the activities above it are closed
   * instead of another copy being stacked.
   */
  public void openHome() {
    Intent i = new Intent(BaseSlideMenuActivity.this, TrendTrackerView.class);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
  }

  /**
   * Opens the store page through the market: scheme. If no app handles it, the exception is
   * swallowed and nothing happens.
   */
  public void openPlayStoreListing() {
    Uri uri = Uri.parse("market://details?id=com.sellalin.trendtracker.view");
    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
    try {
      startActivity(intent);
    } catch (Exception ee) {
    }
  }

  protected final void openAbout() {
    Intent intent = new Intent(this, AboutView.class);
    startActivity(intent);
  }

  public void shakeView(View target) {
    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    target.startAnimation(shake);
  }

  /**
   * Resets the back-press count, styles the sliding menu and fills it with seven fixed entries.
   * Each entry's fourth argument (16, 4, 5, 3, 17, 13, 2) matches an id in intentForScreen.
   * menuSelectedId goes to the adapter, whose getSelectedIndex the click handler compares with
   * those ids.
   */
  public void setupSlideMenu(int menuSelectedId) {
    backPressCount = 0;
    getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
    getSlidingMenu().setShadowDrawable(R.drawable.slide_menu_shadow);
    getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
    // A behind scroll scale of 0.25 makes the menu layer move at a quarter of the content layer's
    // rate while sliding.
    getSlidingMenu().setBehindScrollScale(0.25f);

    menuItems = new ArrayList<ProductDetail>();
    menuItems.add(new ProductDetail(
        getString(R.string.slide_menu_home),
        "",
        R.drawable.slide_menu_icon_home,
        16,
        true,
        true,
        false
    ));
    menuItems.add(new ProductDetail(
        getString(R.string.news_header),
        "",
        R.drawable.slide_menu_icon_news,
        4,
        true,
        true,
        false
    ));
    menuItems.add(new ProductDetail(
        getString(R.string.trends_header),
        "",
        R.drawable.slide_menu_icon_trends,
        5,
        true,
        true,
        false
    ));
    menuItems.add(new ProductDetail(
        getString(R.string.gallery_header),
        "",
        R.drawable.slide_menu_icon_catwalks,
        3,
        true,
        true,
        false
    ));
    menuItems.add(new ProductDetail(
        getString(R.string.favorites),
        "",
        R.drawable.slide_menu_icon_favourites,
        17,
        true,
        true,
        false
    ));
    menuItems.add(new ProductDetail(
        getString(R.string.menu_settings),
        "",
        R.drawable.slide_menu_icon_settings,
        13,
        true,
        false,
        false
     ));
    menuItems.add(new ProductDetail(
        getString(R.string.about_trendstop),
        "",
        R.drawable.slide_menu_icon_about,
        2,
        true,
        false,
        false
    ));
    // The click handler reads entries back from the adapter instead of this field, so the
    // adapter's list decides what each position means.
    menuAdapter = new SlideMenuAdapter(this, menuItems, menuSelectedId);
    menuList.setAdapter(menuAdapter);
    menuList.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ProductDetail> menuItems = menuAdapter.getItems();
        // Positions at or beyond the size of the adapter's list are ignored.
        if (menuItems.size() > position) {
          ProductDetail item = menuItems.get(position);
          // Tapping the entry for the screen already shown
          // does nothing, so the current screen is not restarted.
          if (item.getScreenId() == menuAdapter.getSelectedIndex()) {
            return;
          }
          // Disabled entries do nothing when tapped.
          if (item.isEnabled()) {
            onMenuItemSelected(item);
          }
        }
      }
    });
    // Runs after the adapter is set, when menuList is already in place for the button's delayed
    // handler.
    setupMenuButton();
    refreshMenuState();
    setupSocialLinks();
  }

  /**
   * Wires the magazine tab headers, where tab 0 is news, 1 is trends, 2 is videos and 3 is
   * catwalks. Clicking the current tab's header returns early, and the other headers open screen
   * 4, 5, 12 or 3 through openTargetScreen.
   */
  public void setupMagazineTabs(final int tab) {
    TextView headerNews = (TextView ) findViewById(R.id.magazine_tab_news_header);
    TextView headerTrends = (TextView ) findViewById(R.id.magazine_tab_trends_header);
    TextView headerVideos = (TextView ) findViewById(R.id.magazine_tab_videos_header);

    // The videos header is set to GONE, but it is still styled below and given a listener for
    // screen 12.
    headerVideos.setVisibility(View.GONE);

    TextView headerCatwalks = (TextView ) findViewById(R.id.magazine_tab_gallery_header);

    Typeface typeface = loadTypeface();
    if (typeface != null) {
      headerNews.setTypeface(typeface);
      headerTrends.setTypeface(typeface);
      headerVideos.setTypeface(typeface);
      headerCatwalks.setTypeface(typeface);
    }

    headerNews.setText(headerNews.getText().toString().toUpperCase());
    headerTrends.setText(headerTrends.getText().toString().toUpperCase());
    headerVideos.setText(headerVideos.getText().toString().toUpperCase());
    headerCatwalks.setText(headerCatwalks.getText().toString().toUpperCase());

    switch (tab) {
      case 0:
        headerNews.setSelected(true);
        break;
      case 1:
        headerTrends.setSelected(true);
        break;
      case 2:
        headerVideos.setSelected(true);
        break;
      case 3:
        headerCatwalks.setSelected(true);
        break;
      default:
        break;
    }
    targetScreen = 0;
    headerNews.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tab == 0) {
          return;
        }
        targetScreen = 4;
        openTargetScreen();
      }
    });
    headerTrends.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tab == 1) {
          return;
        }
        targetScreen = 5;
        openTargetScreen();
      }
    });
    headerVideos.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tab == 2) {
          return;
        }
        targetScreen = 12;
        openTargetScreen();
      }
    });
    headerCatwalks.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tab == 3) {
          return;
        }
        targetScreen = 3;
        openTargetScreen();
      }
    });
  }

  /**
   * Call this with the activity's menu ListView before setupSlideMenu.
   */
  public void setMenuList(ListView menuList) {
    this.menuList = menuList;
  }

  /**
   * Ids 20 and 21 open web pages and return before the menu toggles or the activity finishes.
   * Other ids go through intentForScreen with the id as the request code, and id 5 gets
   * EXTRAS_DATA = 1, as in openTargetScreen.
   */
  private void onMenuItemSelected(ProductDetail item) {
    if (item.getScreenId() == 20) {
      openUrl(BaseSlideMenuActivity.this.getString(R.string.web_trend_reports));
      return;
    } else if (item.getScreenId() == 21) {
      openUrl(BaseSlideMenuActivity.this.getString(R.string.web_live_webinars));
      return;
    }
    // Ids with no entry in intentForScreen give null; nothing is started then, but finish() and
    // toggle() below still run.
    Intent i = intentForScreen(this, item.getScreenId());
    Bundle data = null;
    if (item.getScreenId() == 5) {
      data = new Bundle();
      data.putInt("EXTRAS_DATA", 1);
    }
    if (i != null) {
      if (data != null) {
        i.putExtras(data);
      }
      startActivityForResult(i, item.getScreenId());
    }
    // Entries built with isFinishOnSelect true close this activity after launching the next screen;
    // settings and about keep it on the back stack.
    if (item.isFinishOnSelect()) {
      finish();
    }
    // Flips the menu state; since rows are tapped while the menu is open, this closes it.
    toggle();
  }

  /**
   * Any failure, such as no app being able to handle the address, is printed and otherwise
   * ignored.
   */
  public void openUrl(String address) {
    try {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
      startActivity(i);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps a screen id to an intent for its activity. Ids 4, 5 and 14 all open MagazineActivity, and
   * id 5 differs only by the EXTRAS_DATA extra and the request code its callers add. Ids not
   * listed, such as 0, 20 or 21, give null, so callers must check the result.
   */
  public static Intent intentForScreen(Activity activity, int screenId) {
    Intent i = null;
    switch (screenId) {
      case 3:
        i = new Intent(activity, DesignersView.class);
        break;
      case 2:
        i = new Intent(activity, AboutView.class);
        break;
      case 4:
        i = new Intent(activity, MagazineActivity.class);
        break;
      case 5:
        i = new Intent(activity, MagazineActivity.class);
        break;
      case 14:
        i = new Intent(activity, MagazineActivity.class);
        break;
      case 12:
        i = new Intent(activity, VideoGalleryActivity.class);
        break;
      case 16:
        i = new Intent(activity, LandingPageActivity.class);
        break;
      case 17:
        i = new Intent(activity, FavNewsTab.class);
        break;
      case 18:
       i = new Intent(activity, FavTrendsTab.class);
        break;
      case 19:
        i = new Intent(activity, FavCatwalkTab.class);
        break;
      case 15:
        i = new Intent(activity, FavouritesViewNew.class);
        break;
      case 13:
        i = new Intent(activity, TrendTrackerSettings.class);
        break;
    }
    return i;
  }

  /**
   * Shows an indeterminate dialog with no title; cancellable lets the back key close it. Pair each
   * call with dismissProgress.
   */
  public void showProgress(CharSequence message, boolean cancellable) {
    progressDialog = ProgressDialog.show(this, null, message, true, cancellable);
  }

  public void showToast(String message, int length) {
    Toast.makeText(this, message, length).show();
  }

  public static void showFavouritesPremiumDialog(Activity activity) {
    showPremiumDialog(activity, R.string.unlock_premium_dialog_favs_title, R.string.unlock_premium_dialog_favs_message);
  }

  /**
   * Reads the message from the given context's resources, so the context does not have to be this
   * activity.
   */
  public final void showErrorToast(Context context) {
    Resources res = context.getResources();
    Toast.makeText(context, res.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
  }

  /**
   * Builds a day key as year * 366 + day of year, using the default time zone. Because the day of
   * year runs from 1 to 366, different days never share a key. Example: day 5 of year 10 gives
   * 3665, while day 366 of year 9 gives 3660.
   */
  public static boolean isToday(Date date) {
    Calendar today = Calendar.getInstance();
    int ymd1 = today.get(Calendar.YEAR) * 366 + today.get(Calendar.DAY_OF_YEAR);
    today.setTime(date);
    int ymd2 = today.get(Calendar.YEAR) * 366 + today.get(Calendar.DAY_OF_YEAR);
    return ymd1 == ymd2;
  }

  /**
   * The extras bundle is optional; rcode comes back with the result in onActivityResult.
   */
  public void startScreen(Class<?> targetScreen, int rcode, Bundle extras) {
    Intent intent = new Intent(this, targetScreen);
    if (extras != null) {
      intent.putExtras(extras);
    }
    startActivityForResult(intent, rcode);
  }

  public static void showArticlePremiumDialog(Activity activity) {
    showPremiumDialog(activity, R.string.unlock_premium_dialog_article_title, R.string.unlock_premium_dialog_article_message);
  }

  /**
   * Posts to the activity's UI thread, so worker threads may call it. The positive button opens
   * the subscribe screen through BaseView, and the negative button only lets the dialog close.
   */
  public static void showPremiumDialog(final Activity activity, final int title, final int message) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.unlock_premium_dialog_positive, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            BaseView.openSubscribeView(activity);
          }
        });
        alert.setNegativeButton(R.string.unlock_premium_dialog_negative, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Canceled.
          }
        });
        alert.create().show();
      }
    });
  }

  /**
   * Online hides all five no-connection views. Offline and blocking shows the icon, text,
   * instructions and retry button and hides no_items_text; offline and non-blocking shows only
   * no_items_text. The layout must contain all five ids.
   */
  protected void showConnectionState(final boolean isOnline, final boolean isBlocking) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (isOnline) {
          findViewById(R.id.no_connection_icon).setVisibility(View.GONE);
          findViewById(R.id.no_connection_text).setVisibility(View.GONE);
          findViewById(R.id.no_connection_instructions).setVisibility(View.GONE);
          findViewById(R.id.no_items_text).setVisibility(View.GONE);
          findViewById(R.id.no_connection_btn_retry).setVisibility(View.GONE);
        } else {
          findViewById(R.id.no_connection_icon).setVisibility(isBlocking ? View.VISIBLE : View.GONE);
          findViewById(R.id.no_connection_text).setVisibility(isBlocking ? View.VISIBLE : View.GONE);
          findViewById(R.id.no_connection_instructions).setVisibility(isBlocking ? View.VISIBLE : View.GONE);
          findViewById(R.id.no_items_text).setVisibility(isBlocking ? View.GONE : View.VISIBLE);
          findViewById(R.id.no_connection_btn_retry).setVisibility(isBlocking ? View.VISIBLE : View.GONE);
          // The retry listener is attached only in blocking mode, and it calls the onRetry hook.
          if (isBlocking) {
            ((Button) findViewById(R.id.no_connection_btn_retry)).setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                onRetry();
              }
            });
          }
        }
      }
    });
  }

  /**
   * Hands the URL and id to startVideoPlayer with this activity as the context.
   */
  public void playVideo(String url, long lastId) {
    String logUrl = "showVideo " + url;
    startVideoPlayer(this, url, lastId);
  }

  /**
   * lastId travels as a string extra under VIDEO_KEY, so 42 becomes "42", next to the URL under
   * VIDEO_URL.
   */
  public static void startVideoPlayer(Context context, String url, long lastId) {
    Intent playOnYouTube = new Intent(context, VideoPlaybackView.class);
    Bundle videoDetails = new Bundle();
    videoDetails.putString("VIDEO_URL", url);
    videoDetails.putString("VIDEO_KEY", "" + lastId);
    playOnYouTube.putExtras(videoDetails);
    context.startActivity(playOnYouTube);
  }

  /**
   * Format codes are 0 short time, 1 short date, 2 long date, 3 full date, 4 short time plus the
   * today text for today's dates (full date otherwise), 5 ISO 8601 and 8 medium date. A null date
   * or any other code yields an empty string.
   */
  public static String formatDate(Context context, Date date, int format) {
    String result = "";
    if (date == null) {
      return result;
    }
    switch (format) {
      case 0:
        result = shortTimeFormat.format(date);
        break;
      case 4:
        if (isToday(date)) {
          result = shortTimeFormat.format(date) + " " + context.getResources().getText(R.string.today_text);
        } else {
          result = fullDateFormat.format(date);
        }
        break;
      case 1:
        result = shortDateFormat.format(date);
        break;
      case 2:
        result = longDateFormat.format(date);
        break;
      case 3:
        result = fullDateFormat.format(date);
        break;
      case 5:
        result = formatIso8601(date);
        break;
      case 8:
        result = mediumDateFormat.format(date);
        break;
    }
    return result;
  }

  /**
   * Appends the date, a T, the time and the zone offset in the default zone. It then inserts a
   * colon two characters from the end, turning an offset such as +0100 into +01:00.
   */
  protected static String formatIso8601(Date date) {
    StringBuilder iso8601TimestampBuilder = new StringBuilder();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    iso8601TimestampBuilder.append(sdf.format(date));
    iso8601TimestampBuilder.append("T");
    sdf.applyPattern("HH:mm:ss");
    iso8601TimestampBuilder.append(sdf.format(date));
    sdf.applyPattern("Z");
    iso8601TimestampBuilder.append(sdf.format(date));
    iso8601TimestampBuilder.insert(iso8601TimestampBuilder.length() - 2, ":");
    return iso8601TimestampBuilder.toString();
  }

  /**
   * The positive button reports acceptance, while the negative button and the back key report a
   * decline; each first dismisses the dialog and then passes requestCode on. Other keys return
   * false and are handled as usual.
   */
  protected void showRatingDialog(final int requestCode, String title , String message, String acceptText, String declineText) {
    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle(title);
    alertDialog.setMessage(message);
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, acceptText, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        onRatingAccepted(requestCode);
      }
    });
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, declineText, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        onRatingDeclined(requestCode);
      }
    });
    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dialog.dismiss();
          onRatingDeclined(requestCode);
          return true;
        }
        return false;
      }
    });
    alertDialog.show();
  }

  /**
   * Called after the positive button dismisses the rating dialog; onRatingDeclined below is called
   * after the negative button or the back key. Subclasses override them to act on rcode.
   */
  protected void onRatingAccepted(int rcode) {
    // Implementation optional
  }

  protected void onRatingDeclined(int rcode) {
    // Implementation optional
  }
}
