package com.sellalin.trendtracker.net;

import android.content.Context;

import app.feed.FeedTask;
import app.xml.XmlElementParser;

import java.io.InputStream;

/**
 * A FeedTask set up by chained calls. Subclasses hear the answer's status in onSuccess on the main
 * thread; a failure shows the error text.
 */
public class ApiRequest {

	private final FeedTask task;

	public ApiRequest(Context context) {
		task = new FeedTask(context) {
			@Override
			protected void onSuccess(int status) {
				ApiRequest.this.onSuccess(status);
			}
		};
	}

	protected void onSuccess(int status) {
	}

	/**
	 * A command relative to the base URL.
	 */
	public ApiRequest setPath(String path) {
		task.setCommand(path);
		return this;
	}

	public ApiRequest setProgressMessage(int resId) {
		task.setProgressMessage(resId);
		return this;
	}

	public ApiRequest setErrorMessage(int resId) {
		task.setErrorMessage(resId);
		return this;
	}

	public ApiRequest setParser(XmlElementParser parser) {
		task.setParser(parser);
		return this;
	}

	/**
	 * Sends the request as a multipart POST with this file part.
	 */
	public ApiRequest addFile(InputStream stream, String field, String fileName, String contentTypeLine) {
		task.addFileStream(stream, field, fileName, contentTypeLine);
		return this;
	}

	public void execute() {
		task.execute();
	}
}
