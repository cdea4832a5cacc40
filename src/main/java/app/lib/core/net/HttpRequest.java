package app.lib.core.net;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request. execute gives the URL and start sends it, on a thread of its own when the
 * request is made in the background. The answer's body goes to onStream, then its HTTP status to
 * onComplete; a failure goes to onFailure. The callbacks run on the thread that sends.
 */
public class HttpRequest {

	protected Context context;
	private boolean background;
	private String url = null;

	public HttpRequest(Context context, boolean background) {
		this.context = context;
		this.background = background;
	}

	protected void onComplete(int statusCode) {
	}

	protected void onFailure(Exception e) {
	}

	protected void onStream(InputStream streamIn) {
	}

	public void execute(String url) {
		this.url = url;
	}

	public void start() {
		if (background) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					send();
				}
			}, "HttpRequest").start();
		} else {
			send();
		}
	}

	private void send() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			int status = conn.getResponseCode();
			onStream(status < 400 ? conn.getInputStream() : conn.getErrorStream());
			onComplete(status);
		} catch (Exception e) {
			onFailure(e);
		}
	}
}
