/*
 * Base activity for the app's screens, offering shared dialogs, intents and persistence helpers.
 * The two share dialogs build a member/share query from the entered emails, send it with a
 * FeedTask, and let a response parser write status and message into this activity's fields, which
 * onSuccess then reads to choose the toast and whether to close. Static helpers read and write the
 * initialise, login and categories models as app-private files through DocumentObject, returning
 * null or printing the error instead of throwing. Other helpers start dial, view and send intents,
 * ask before exiting on back, and convert dp to pixels.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.feed.FeedTask;
import app.util.PositionListener;

import app.xml.XmlElementParser;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.CategoriesModel;
import com.sellalin.trendtracker.model.InitialiseModel;
import com.sellalin.trendtracker.model.LoginModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.io.FileNotFoundException;
import java.net.URLEncoder;

public class BaseView extends Activity {

	public static String extrasLoginTwitter = "EXTRAS_LOGIN_TWITTER";
	public static String extrasLoginFb = "EXTRAS_LOGIN_FB";
	private String responseMessage = null;
	private int responseStatus = -1;
	/**
	 * When true, onKeyDown sends the back key to handleBackKey so the user must confirm before the
	 * activity finishes; when false, back keeps its default behaviour.
	 */
	private boolean exitOnBack = false;

	public static void openSubscribeView(Activity activity) {
		activity.startActivityForResult(new Intent(activity, SubscribeView.class), 11);
	}

	/**
	 * The parser writes into fields of this activity, not into the task, so every share request
	 * overwrites the same status and message. The status is set back to -1 for each request, so a
	 * response without the element does not count as an earlier success.
	 */
	private XmlElementParser createResponseParser() {
		responseStatus = -1;
		return new XmlElementParser("response") {
			@Override
			public void onStartElement() {
				// These fields are read back in the task's onSuccess, so the parse must finish
				// before that runs.
				responseStatus = getIntAttribute("status");
				responseMessage = getStringAttribute("message");
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so super.onKeyDown never finishes the activity while
		// the confirm dialog is open.
		if (exitOnBack && handleBackKey(this, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void openTrendTracker() {
		// CLEAR_TOP finishes any activities above an existing TrendTrackerView in the task,
		// bringing that screen back instead of stacking a new copy on top.
		Intent intent = new Intent(this, TrendTrackerView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void showShareAppDialog() {
		final Dialog dialog = new Dialog(this);
		// The title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.share_app_dialog);

		final EditText emailField = (EditText)dialog.findViewById(R.id.share_app_your_email);
		final LoginModel loginModel = TrendTrackerModel.getModel().getLoginModel();
		// A logged-in member is identified without an email, so the field is hidden; otherwise it
		// is filled from the email saved by the last send.
		if (loginModel.isLoggedIn()) {
			emailField.setVisibility(View.GONE);
		} else {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			String savedEmail = settings.getString("PREF_SAVED_EMAIL", null);
			if (savedEmail != null) {
				emailField.setText(savedEmail);
			}
			emailField.setVisibility(View.VISIBLE);
		}

		Button sendButton = (Button)dialog.findViewById(R.id.share_app_send_button);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText toEmail = (EditText)dialog.findViewById(R.id.share_app_to_email);

				// The sender's email is saved on every send, visible field or not, so the next
				// share dialog can prefill it.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseView.this).edit();
				editor.putString("PREF_SAVED_EMAIL", emailField.getText().toString());
				editor.commit();

				StringBuilder cmd = new StringBuilder();
				cmd.append("member/share");
				if (TrendTrackerModel.getModel().getLoginModel().isLoggedIn()) {
					// A logged-in member sends an empty mem_email value rather than omitting the
					// parameter.
					cmd.append("?mem_email=" + URLEncoder.encode(""));
				} else {
					cmd.append("?mem_email=" + URLEncoder.encode(emailField.getText().toString()));
				}
				cmd.append("&friends_email=" + URLEncoder.encode(toEmail.getText().toString()));
				cmd.append("&content_type=app");

				FeedTask task = new FeedTask(BaseView.this) {
					@Override
					protected void onSuccess(int ignored) {
						// Status -1 means no response element was parsed after
						// createResponseParser reset it, and 0 is a failure; for example status 1
						// shows the message and closes the dialog, while 0 shows it and leaves the
						// dialog open so the addresses can be edited.
						boolean success = responseStatus != 0 && responseStatus != -1;
						if (success) {
							String message = "Email Success: " + responseMessage;

							// The toast and cancel are posted to the UI thread, so they run there
							// whichever thread calls onSuccess.
							BaseView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BaseView.this, responseMessage, Toast.LENGTH_LONG).show();
									dialog.cancel();
								}
							});
						} else {
							String message = "Email Error: " + responseMessage;

							BaseView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BaseView.this, responseMessage, Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				};
				task.setCommand(cmd.toString());
				task.setProgressMessage(R.string.share_sending);
				task.setErrorMessage(R.string.share_error_sending);
				// A fresh parser is created per send so that responseStatus is reset to -1 before
				// this request's response arrives.
				task.setParser(createResponseParser());
				task.execute();
			}
		});

		Button cancelButton = (Button)dialog.findViewById(R.id.share_app_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}

	public void dialPhone(String phoneNumber) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
			// a failure such as no dialer app is printed and ignored.
			intent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like any requestWindowFeature call, this must run before the activity's setContentView.
	 */
	protected void hideTitle() {
		// Remove the window title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void showShareContentDialog(String contentTitle, int contentType, Long contentId) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.share_content_dialog);

		// The visible heading is the localized share title followed by a space and the content's
		// own title.
		String title = getResources().getString(R.string.share_content_title) + " " + contentTitle;
		((TextView)dialog.findViewById(R.id.share_content_title)).setText(title);

		String contentTypeStr = null;
		// Only types 0, 1, 4 and 5 map to a name; any other value leaves contentTypeStr null, and
		// string concatenation then sends the text null as content_type.
		switch (contentType) {
		case 0: contentTypeStr = "news"; break;
		case 1: contentTypeStr = "trend"; break;
		case 4: contentTypeStr = "photo"; break;
		case 5: contentTypeStr = "store"; break;
		}

		final EditText emailField = (EditText)dialog.findViewById(R.id.share_content_member_email);
		final LoginModel loginModel = TrendTrackerModel.getModel().getLoginModel();
		if (loginModel.isLoggedIn()) {
			emailField.setVisibility(View.GONE);
		} else {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			String savedEmail = settings.getString("PREF_SAVED_EMAIL", null);
			if (savedEmail != null) {
				emailField.setText(savedEmail);
			}
			emailField.setVisibility(View.VISIBLE);
		}

		// Copied to a final local so the click listener's anonymous class can read it.
		final String contentTypeFinal = contentTypeStr;
		Button sendButton = (Button)dialog.findViewById(R.id.share_content_send_button);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText toEmail = (EditText)dialog.findViewById(R.id.share_content_to_email);

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseView.this).edit();
				editor.putString("PREF_SAVED_EMAIL", emailField.getText().toString());
				editor.commit();

				StringBuilder cmd = new StringBuilder();
				cmd.append("member/share");
				if (TrendTrackerModel.getModel().getLoginModel().isLoggedIn()) {
					cmd.append("?mem_email=" + URLEncoder.encode(""));
				} else {
					cmd.append("?mem_email=" + URLEncoder.encode(emailField.getText().toString()));
				}
				cmd.append("&friends_email=" + URLEncoder.encode(toEmail.getText().toString()));
				cmd.append("&content_type=" + contentTypeFinal);
				// String.valueOf on a null Long yields the text null, so a missing id is sent as
				// that text instead of failing.
				cmd.append("&record_id=" + String.valueOf(contentId));

				FeedTask task = new FeedTask(BaseView.this) {
					@Override
					protected void onSuccess(int ignored) {
						boolean success = responseStatus != 0 && responseStatus != -1;
						if (success) {
							String message = "Email Success: " + responseMessage;

							BaseView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BaseView.this, responseMessage, Toast.LENGTH_LONG).show();
									dialog.cancel();
								}
							});
						} else {
							String message = "Email Error: " + responseMessage;

							BaseView.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BaseView.this, responseMessage, Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				};
				task.setCommand(cmd.toString());
				task.setProgressMessage(R.string.share_sending);
				task.setErrorMessage(R.string.share_error_sending);
				// Both dialogs share createResponseParser and the same two fields, so their
				// results are read the same way in onSuccess.
				task.setParser(createResponseParser());
				task.execute();
			}
		});

		Button cancelButton = (Button)dialog.findViewById(R.id.share_content_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}

	/**
	 * Returns null both when no model has been saved yet and when reading or casting the file
	 * fails, so callers must handle null.
	 */
	public static InitialiseModel loadInitialiseModel(Context context) {
		try {
			return (InitialiseModel)DocumentObject.read(context.openFileInput("InitialiseModel"));
		} catch (FileNotFoundException e) {
			// No saved model yet
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void saveInitialiseModel(Context context, InitialiseModel model) {
		try {
			// The file is opened in MODE_PRIVATE, which replaces any earlier copy; write errors
			// are only printed, so the caller gets no sign that saving failed.
			model.write(context.openFileOutput("InitialiseModel", MODE_PRIVATE));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static LoginModel loadLoginModel(Context context) {
		try {
			// Same null-on-missing-or-failure contract as loadInitialiseModel.
			return (LoginModel)DocumentObject.read(context.openFileInput("LoginModel"));
		} catch (FileNotFoundException e) {
			// No saved model yet
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when the file is missing or unreadable; a null result is the caller's cue to
	 * fetch the categories again.
	 */
	public static CategoriesModel loadCategoriesModel(Context context) {
		try {
			return (CategoriesModel)DocumentObject.read(context.openFileInput("CategoriesModel"));
		} catch (FileNotFoundException e) {
			// No saved model yet
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void saveCategoriesModel(Context context, CategoriesModel model) {
		try {
			// Overwrites the previous CategoriesModel file; failures are printed and swallowed.
			model.write(context.openFileOutput("CategoriesModel", MODE_PRIVATE));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openUrl(String url) {
		try {
			// Any URI scheme the system can resolve is accepted; if no activity handles it, the
			// exception is printed and nothing opens.
			Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(openIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareByEmail(String friendEmail, String subject, String contents) {
		Intent shareEmailIntent = new Intent(Intent.ACTION_SEND);
		shareEmailIntent.setType("plain/text");
		// EXTRA_EMAIL expects an array of addresses, so the single friend address is wrapped in a
		// one-element array.
		shareEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { friendEmail });
		shareEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareEmailIntent.putExtra(Intent.EXTRA_TEXT, contents);

		try {
			startActivity(shareEmailIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static so that activities not extending BaseView can reuse the same exit confirmation from
	 * their own onKeyDown.
	 */
	public static final boolean handleBackKey(final Activity activity, int keyCode, KeyEvent event) {
		// Checking for repeat count 0 reacts only to the first key-down event, so holding back
		// does not open a stack of dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getResources().getText(R.string.exit_application));
			builder.setPositiveButton(activity.getResources().getText(R.string.exit_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Finishing the activity is the only effect of Yes; No just closes the
						// dialog and leaves the screen as it was.
						activity.finish();
						dialog.dismiss();
					}
				}
			);
			builder.setNegativeButton(activity.getResources().getText(R.string.exit_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}
			);
			builder.show();
			// True tells the caller the key was handled, even before the user answers.
			return true;
		}
		return false;
	}

	protected void showShareSelection(final PositionListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.share_selection_title));
		// Item positions follow the order of share_selection_array, and that position is what the
		// listener receives.
		CharSequence[] items = getResources().getStringArray(R.array.share_selection_array);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With a null listener a tap only dismisses the dialog.
				if (listener != null) {
					listener.onPositionSelected(which);
				}
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds non-negative
	 * results to the nearest pixel; for example density 1.5 and 3 dp give 4.5 plus 0.5, which is
	 * 5, and 10 dp give 15.5, which truncates to 15.
	 */
	public static int dpToPx(float pixelDensity, int dp) {
		float pixelFloat = dp * pixelDensity;
		return (int)(pixelFloat + 0.5f);
	}
}
