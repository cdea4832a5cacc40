/*
 * Shared base for the app's list screens: it drops the window title, inflates the main options
 * menu and routes its items to the profile, favourites, settings and about screens, and wires the
 * four bottom tab buttons so a tap sets a DESIRED_VIEW result and finishes the screen. It also
 * gives subclasses helpers for animations, toasts, progress, exit and premium dialogs, video
 * playback, the no-connection placeholders and an email share dialog. The share flow shares state
 * through responseStatus and responseMessage: the response parser writes them and the FeedTask
 * success callback reads them. Gesture, scroll and load callbacks are empty defaults that
 * subclasses override.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.feed.FeedTask;
import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.net.URLEncoder;

public class BaseListActivity extends ListActivity implements OnGestureListener,
	OnScrollListener
{
	/**
	 * Order matters: position k here is the tab index used by highlightTab, setupTabButtons and
	 * returnToTab (0 news, 1 videos, 2 designers, 3 stores).
	 */
	public static int[] tabButtonIds = { R.id.news, R.id.videos, R.id.designers, R.id.stores };
	
	protected GestureDetector gestureDetector = null;
	private String responseMessage = null;
	/**
	 * Set back to -1 for each share request and stays so until its parsed response sets it; the
	 * share callback treats -1 and 0 as errors.
	 */
	private int responseStatus = -1;
	private ProgressDialog progressDialog = null;
	private boolean exitPromptEnabled = false;
	
	/**
	 * Sets the status back to -1 for a new request and returns a parser for the "response" element
	 * that copies its status and message attributes into the activity's fields when the element
	 * starts, before the FeedTask success callback reads them.
	 */
	private XmlElementParser createResponseParser()
	{
		responseStatus = -1;
		return new XmlElementParser("response")
		{
			@Override
			public void onStartElement()
			{
				BaseListActivity.this.responseStatus = getIntAttribute("status");
				BaseListActivity.this.responseMessage = getStringAttribute("message");
			}
		};
	}
	
	protected final void requestNoTitle()
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void fadeInView(View v)
	{
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}
	
	public void fadeOutView(View v)
	{
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
	}
	
	/**
	 * Clears the reference after dismissing, so a second call with no dialog showing does nothing.
	 */
	public void dismissProgress()
	{
		if (progressDialog != null)
			progressDialog.dismiss();
		
		progressDialog = null;
	}
	
	/**
	 * CLEAR_TOP brings an existing TrendTrackerView to the front and finishes the activities above
	 * it in the task, instead of stacking a new home screen.
	 */
	protected void openHome()
	{
		Intent intent = new Intent(this, TrendTrackerView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(intent);
	}
	
	/**
	 * Once set, it cannot be turned off here; onKeyDown then offers the exit dialog on Back.
	 */
	public void enableExitPrompt()
	{
		exitPromptEnabled = true;
	}
	
	protected final void openAbout()
	{
		startActivity(new Intent(this, AboutView.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestNoTitle has to run before the subclass calls setContentView, so subclasses must
		// call super.onCreate first.
		super.onCreate(savedInstanceState);
		this.requestNoTitle();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_menu, menu);
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only when the prompt is enabled and showExitDialogOnBack consumes the key is the default
		// handling skipped.
		if (exitPromptEnabled)
		{
			if (showExitDialogOnBack(this, keyCode, event))
				return true;
			else
				return super.onKeyDown(keyCode, event);
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_show_profile:
				openUserProfile();
				return true;
				
			case R.id.menu_favourites:
				openFavourites();
				return true;
				
			case R.id.menu_settings:
				openPreferences();
				return true;
				
			case R.id.menu_about:
				openAbout();
				return true;
		}
		
		// Unknown item ids return false so other handlers still get the selection.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Once initGestureDetector has run, every touch on the activity goes to the detector; with
		// the empty callbacks below it always reports the event as unhandled.
		if (gestureDetector != null)
			return gestureDetector.onTouchEvent(event);
		else
			return super.onTouchEvent(event);
	}
	
	protected final void openFavourites()
	{
		startActivity(new Intent(BaseListActivity.this, FavouritesViewNew.class));
	}
	
	protected final void openUserProfile()
	{
		startActivity(new Intent(BaseListActivity.this, UserProfileView.class));
	}
	
	protected final void openPreferences()
	{
		startActivity(new Intent(BaseListActivity.this, TrendTrackerPreferencesTabView.class));
	}
	
	public void shakeView(View v)
	{
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
	}	
	
	/**
	 * tabIndex is the screen's own tab; tapping that tab does nothing, except Stores, which has no
	 * such check and always returns to tab 3.
	 */
	protected final void setupTabButtons(final int tabIndex)
	{
		/* Stores */
		Button button = (Button) findViewById(R.id.stores);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				returnToTab(3);
			}
		});
		
		/* Designers */
		button = (Button) findViewById(R.id.designers);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/* Determine Current Tab */
				if (tabIndex == 2)
					return;
				
				returnToTab(2);
			}
		});
		
		/* News */
		button = (Button) findViewById(R.id.news);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/* Determine Current Tab */
				if (tabIndex == 0)
					return;
				
				returnToTab(0);
			}
		});
		
		/* Videos */
		button = (Button) findViewById(R.id.videos);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/* Determine Current Tab */
				if (tabIndex == 1)
					return;
				
				returnToTab(1);
			}
		});
		
		/* Setup button selection states */
		highlightTab(tabIndex);
	}
	
	/**
	 * The detector uses this activity as its listener, and the touch listener sends list touches
	 * to it too; the list still handles a touch unless a gesture callback returns true.
	 */
	protected final void initGestureDetector()
	{
		gestureDetector = new GestureDetector(this, this);
		getListView().setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (gestureDetector.onTouchEvent(event))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});
	}
	
	/**
	 * Any index outside 0 to 3 leaves every tab button with the plain background.
	 */
	protected final void highlightTab(int index)
	{
		Button button;
		String msg = "Selected: " + String.valueOf(index);
		
		for (int k = 0; k < tabButtonIds.length; k++)
		{
			button = (Button) findViewById(tabButtonIds[k]);
			
			if (index == k)
				button.setBackgroundResource(R.drawable.button_background_highlighted);
			else
				button.setBackgroundResource(R.drawable.button_background);
		}
	}

	/**
	 * Does nothing when the layout has no upload_photo_btn; when shown, a tap opens
	 * TrendUploadView.
	 */
	public void setUploadButtonVisible(boolean visible)
	{
		ImageView uploadButton = (ImageView) findViewById(R.id.upload_photo_btn);
		if (uploadButton != null)
		{
			if (visible)
			{
				uploadButton.setVisibility(View.VISIBLE);
				uploadButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(BaseListActivity.this, TrendUploadView.class);
						startActivity(intent);
					}
				});
			}
			else
				uploadButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the result the calling activity receives: index 1 gives DESIRED_VIEW 12, 2 gives 3, 3
	 * gives 6, and 0 or any other value gives 4.
	 */
	public void returnToTab(final int index)
	{
		Bundle returnBundle = new Bundle();
		highlightTab(index);
		
		int desiredView;
		
		switch (index)
		{
			default:
				desiredView = 4;
				break;

			case 1:
				desiredView = 12;
				break;
				
			case 2:
				desiredView = 3;
				break;
				
			case 3:
				desiredView = 6;
				break;
		}
		
		returnBundle.putInt("DESIRED_VIEW", desiredView);		
		
		Intent intent = new Intent();
		intent.putExtras(returnBundle);
		
		setResult(RESULT_OK, intent);
		
		/*
		 * Finish after a short delay.
		 */
		Handler handler = new Handler();	
		// finish runs 200 ms later on the Handler of the calling thread's looper, so the new tab
		// highlight is set before the screen closes.
		handler.postDelayed(new Runnable()
		{
			public void run() 
			{
				finish();
			}
		}, 200);
	}
	
	protected final void showErrorMessage(BaseListActivity activity)
	{
		Toast.makeText(activity, activity.getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Both calls together take the separator lines out of the list.
	 */
	protected final void removeListDivider()
	{
		ListView listView = getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
	}
	
	public void playVideo(String url, long trendId)
	{
		String msg = "showVideo " + url;
		
		startVideoPlayer(this, url, trendId);
	}
	
	/**
	 * Static so other contexts can start the player; trendId travels as a string under VIDEO_KEY.
	 */
	public static void startVideoPlayer(Context context, String url, long trendId)
	{
		Intent intent = new Intent(context, VideoPlaybackView.class);
		Bundle bundle = new Bundle();
		
		bundle.putString("VIDEO_URL", url);
		bundle.putString("VIDEO_KEY", "" + trendId);
		
		intent.putExtras(bundle);
		context.startActivity(intent);		
	}
	
	public static void showPremiumArticleDialog(final Activity activity)
	{
		showPremiumDialog(activity, R.string.unlock_premium_dialog_article_title,
			R.string.unlock_premium_dialog_article_message);
	}
	
	public static void showPremiumFavsDialog(final Activity activity)
	{
		showPremiumDialog(activity, R.string.unlock_premium_dialog_favs_title,
			R.string.unlock_premium_dialog_favs_message);
	}
	
	public static void onPremiumUnlockRequested(Activity activity)
	{
		
	}
	
	public void showToast(String message, int duration)
	{
		Toast.makeText(this, message, duration).show();
	}
	
	/**
	 * Keeps the dialog in progressDialog so dismissProgress can close it later.
	 */
	public void showProgress(String message)
	{
		progressDialog = ProgressDialog.show(this, null, message);
	}
	
	/**
	 * Shows a custom share dialog whose Send button posts the share request to the server through
	 * a FeedTask; contentType picks the content_type name sent, and id becomes record_id.
	 */
	protected void showShareDialog(final String contentTitle, final int contentType, final Long id)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.share_content_dialog);
		String title = getResources().getString(R.string.share_content_title) + " " + contentTitle;
		TextView titleView = (TextView) dialog.findViewById(R.id.share_content_title);
		titleView.setText(title);
		
		String contentTypeName = null;
		// Only 0, 1, 4 and 5 are mapped; any other contentType leaves the name null.
		switch (contentType)
		{
			case 1:
				contentTypeName = "trend";
				break;

			case 4:
				contentTypeName = "photo";
				break;

			case 5:
				contentTypeName = "store";
				break;
				
			case 0:
				contentTypeName = "news";
				break;
		}
		
		final EditText emailField = (EditText) dialog.findViewById(R.id.share_content_member_email);
		// Signed-in members don't type their own address; guests get the field pre-filled with the
		// email saved from their last share.
		if (TrendTrackerModel.getModel().getLoginModel().isLoggedIn())
			emailField.setVisibility(View.GONE);
		else
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);	
			String savedEmail = preferences.getString("PREF_SAVED_EMAIL", null);
			if (savedEmail != null)
				emailField.setText(savedEmail);

			emailField.setVisibility(View.VISIBLE);
		}
		
		final String contentTypeName2 = contentTypeName;
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		Button sendButton = (Button) dialog.findViewById(R.id.share_content_send_button);
		sendButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EditText friendsEmailField = (EditText) dialog.findViewById(R.id.share_content_to_email);
				
				SharedPreferences.Editor editor = prefs.edit();
				// Saves whatever the email field holds, even when it is hidden, so the next dialog
				// can pre-fill it.
				editor.putString("PREF_SAVED_EMAIL", emailField.getText().toString());
				editor.commit();
				
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("member/share");
				
				if (TrendTrackerModel.getModel().getLoginModel().isLoggedIn())
					stringBuilder.append("?mem_email=" + URLEncoder.encode(""));
				else
					stringBuilder.append("?mem_email=" + URLEncoder.encode(emailField.getText().toString()));
				
				stringBuilder
					.append("&friends_email=" + URLEncoder.encode(friendsEmailField.getText().toString()))
					.append("&content_type=" + contentTypeName2)
					.append("&record_id=" + String.valueOf(id));
				
				FeedTask feedTask = new FeedTask(BaseListActivity.this)
				{
					@Override
					protected void onSuccess(int responseCode)
					{
						// Reads the status the response parser stored; 0, or -1 when no response
						// element was parsed, counts as failure.
						boolean isError = (BaseListActivity.this.responseStatus == 0
							|| BaseListActivity.this.responseStatus == -1);
						
						if (!isError)
						{
							String message = "Email Success: " + BaseListActivity.this.responseMessage;
							// Toasts and dialog changes are posted with runOnUiThread, so they run
							// on the main thread whichever thread calls onSuccess.
							BaseListActivity.this.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(BaseListActivity.this, BaseListActivity.this.responseMessage, Toast.LENGTH_LONG).show();
									// Only success closes the share dialog; on error it stays open
									// so the user can edit and send again.
									dialog.cancel();
								}
							});
						}
						else
						{
							String message = "Email Error: " + BaseListActivity.this.responseMessage;
							BaseListActivity.this.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(BaseListActivity.this, BaseListActivity.this.responseMessage, Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				};
				
				feedTask.appendPrefixed(stringBuilder.toString());
				feedTask.setProgressMessageId(R.string.share_sending);
				feedTask.setErrorMessageId(R.string.share_error_sending);
				// The parser must be set before execute so the response element fills
				// responseStatus and responseMessage for onSuccess.
				feedTask.setResponseParser(createResponseParser());
				feedTask.execute();
			}
		});

		Button cancelButton = (Button) dialog.findViewById(R.id.share_content_cancel_button);
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.cancel();
			}
		});
		dialog.show();			
	}
	
	/**
	 * Handles only the first Back press, repeat count 0: it shows a yes/no dialog and returns true
	 * to consume the key; any other key, or an auto-repeat, returns false.
	 */
	public static final boolean showExitDialogOnBack(final Activity activity, int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
			alertBuilder
				.setMessage(activity.getResources().getText(R.string.exit_application));
			alertBuilder
				.setPositiveButton(
					activity.getResources().getText(R.string.exit_yes), 
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Yes finishes the given activity; No just closes the dialog and
							// leaves it running.
							activity.finish();
							dialog.dismiss();
						}
					});
			alertBuilder
				.setNegativeButton(
					activity.getResources().getText(R.string.exit_no), 
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
			
			alertBuilder.show();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds and shows the dialog inside runOnUiThread, so it can be called from a worker thread;
	 * the positive button calls BaseView.openSubscribeView on the same activity.
	 */
	public static void showPremiumDialog(final Activity activity, final int titleId, final int messageId)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(titleId);
				builder.setMessage(messageId);
				builder.setPositiveButton(
					R.string.unlock_premium_dialog_positive,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							BaseView.openSubscribeView(activity);
						}
					});
				builder.setNegativeButton(
					R.string.unlock_premium_dialog_negative,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) { }
					});
				AlertDialog dialog = builder.create();
				
				dialog.show();	
			}
		});
	}
	
	//
	// Connection State
	
	protected void updateConnectionState(final boolean freshLoad, final boolean offline)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A fresh load hides every placeholder, whether or not the device is offline.
				if (freshLoad)
				{
					findViewById(R.id.no_connection_icon).setVisibility(View.GONE);
					findViewById(R.id.no_connection_text).setVisibility(View.GONE);
					findViewById(R.id.no_connection_instructions).setVisibility(View.GONE);
					findViewById(R.id.no_items_text).setVisibility(View.GONE);
					findViewById(R.id.no_connection_btn_retry).setVisibility(View.GONE);
				}
				else
				{
					// Offline shows the no-connection icon, text, instructions and retry button;
					// online with nothing shown shows only no_items_text.
					findViewById(R.id.no_connection_icon).setVisibility((offline) ? View.VISIBLE : View.GONE);
					findViewById(R.id.no_connection_text).setVisibility((offline) ? View.VISIBLE : View.GONE);
					findViewById(R.id.no_connection_instructions).setVisibility((offline) ? View.VISIBLE : View.GONE);
					findViewById(R.id.no_items_text).setVisibility((offline) ? View.GONE : View.VISIBLE);
					findViewById(R.id.no_connection_btn_retry).setVisibility((offline) ? View.VISIBLE : View.GONE);
					
					/*
					 * If offline, offer to retry.
					 */
					if (offline)
					{
						Button button = (Button) findViewById(R.id.no_connection_btn_retry);
						button.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Retry goes to retryLoad, which subclasses override to start the
								// load again.
								retryLoad();
							}
						});
					}
				}
			}
		});		
	}
	
	/**
	 * Empty hooks; subclasses override the ones they need.
	 */
	public void retryLoad() {}
	
	public void onFavouriteRemoveFailed() {}
	
	public void onFavouriteRemoved() {}
	
	public void onFavouriteAddFailed() {}
	
	public void onFavouriteAdded() {}
	
	public void onLoadFailed() {}

	@Override
	public boolean onDown(MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
			float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {}

	/**
	 * Returning true lets the options menu open every time.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
			float distanceY)
	{
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onShowPress(MotionEvent event) {}

	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		return false;
	}
}
