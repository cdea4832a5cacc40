package com.sellalin.trendtracker.net;

import android.content.Context;

import app.feed.FeedController;
import app.feed.FeedTask;
import app.xml.XmlElementParser;

/**
 * Sends commands to the trend API. A command is relative to the base URL; its answer is read on a
 * worker thread with the given parser, then the listener hears on the main thread.
 */
public class ApiClient {

	private static ApiClient instance = null;

	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * The API base URL, ending with "/".
	 */
	public static String getBaseUrl(Context context) {
		return FeedController.getBaseUrl(context);
	}

	/**
	 * onRequestComplete gets the command back; onRequestFailed gets the server's message, or the
	 * failure's when there is none.
	 */
	public void sendRequest(Context context, final ResponseListener listener, final String urlPath, XmlElementParser parser) {
		FeedTask task = new FeedTask(context) {
			@Override
			protected void onSuccess(int status) {
				listener.onRequestComplete(urlPath);
			}

			@Override
			protected void onError(Exception e) {
				listener.onRequestFailed(errorMessage != null ? errorMessage : e.getMessage());
			}
		};
		task.setCommand(urlPath);
		task.setParser(parser);
		task.execute();
	}
}
