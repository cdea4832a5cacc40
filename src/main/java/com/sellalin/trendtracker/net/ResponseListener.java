package com.sellalin.trendtracker.net;

/**
 * Hears how an ApiClient request ended.
 */
public interface ResponseListener {

	void onRequestComplete(String urlPath);

	void onRequestFailed(String message);
}
