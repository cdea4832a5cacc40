package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import app.feed.CategoriesParser;
import app.feed.FeedController;
import app.feed.FeedTask;
import app.feed.InitialiseParser;

import com.sellalin.trendtracker.model.TrendTrackerModel;

/**
 * Shown while the initialise feed loads into the model; the store categories load beside it. It returns RESULT_OK when the feed is in;
 * when it fails, the router shows its error dialog and this screen returns a result the router
 * leaves alone.
 */
public class SplashView extends Activity {

	public static String getPlatformSecret(Context context) {
		return context.getString(R.string.platform_secret);
	}

	public static String getPlatformKey(Context context) {
		return context.getString(R.string.platform_key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		FeedTask task = new FeedTask(this) {
			@Override
			protected void onSuccess(int status) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void onError(Exception e) {
				FeedController.getFeedInstance().getView().handleError(e);
				setResult(RESULT_FIRST_USER);
				finish();
			}
		};
		task.setCommand("initialise");
		task.setHandler(new InitialiseParser());
		task.execute();

		TrendTrackerModel.getModel().getCategoriesModel().reset();
		FeedTask categories = new FeedTask(this);
		categories.setCommand("venue/categories");
		categories.setHandler(new CategoriesParser());
		categories.execute();
	}
}
