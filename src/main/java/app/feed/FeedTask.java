/*
 * Runs one configured request to the feed server and reports its outcome on the main thread. The
 * setters only fill fields, so all of them must be called before execute. execute then takes one
 * of three paths: a fresh cache file read on a worker thread, a cache download followed by the
 * same read, or a direct HTTP request on a worker thread. Every path ends in handle or finish, and
 * finish posts to the main looper, closes any progress dialog, and calls onSuccess or onError.
 * errorMessage is shared between the setup, the response parse and the default onError.
 */
package app.feed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.zallaria.DownloadCallbackAdapter;
import net.zallaria.FileObjectCache;
import app.xml.XmlDocumentParser;
import app.xml.XmlElementParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One request to the feed server. The address is a feed name, a command relative to the base URL,
 * or an absolute URL; the answer is parsed with the handler, and the status of a
 * <response status="" message=""/> answer (else the HTTP code) goes to onSuccess on the main
 * thread. Failures go to onError, which shows the error text by default.
 */
public class FeedTask {

	/**
	 * Separates the multipart parts written in send; it must not occur inside any part's content.
	 */
	private static final String BOUNDARY = "----FeedTaskBoundary";

	protected Context context;
	/**
	 * Starts from setErrorMessage. handle replaces it with the server's message attribute when one
	 * is present, so the default onError then shows the server's text.
	 */
	protected String errorMessage = null;

	private String url = null;
	/**
	 * Set only by fetchFromCache and requestFeed; it picks the cache path in execute.
	 */
	private boolean fromCache = false;
	/**
	 * addFileStream also turns this on, because a file can only be sent in a multipart POST.
	 */
	private boolean post = false;
	private XmlElementParser handler = null;
	private List<String[]> params = null;
	private InputStream fileStream = null;
	private String fileField = null;
	private String fileName = null;
	private String fileContentType = null;
	/**
	 * Zero means no progress dialog.
	 */
	private int progressMessageId = 0;
	/**
	 * Written and read only on the main looper. The show is posted before any work thread starts,
	 * so it runs before finish's dismiss in the looper's queue.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Bound to the main looper, so the dialog and the callbacks run on the UI thread whatever
	 * thread calls finish.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FeedTask(Context context) {
		this.context = context;
	}

	protected void onSuccess(int status) {
	}

	/**
	 * Failures only show a toast when an error text was set or came from the server; subclasses
	 * override this to react otherwise.
	 */
	protected void onError(Exception e) {
		if (errorMessage != null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/** A command relative to the base URL. */
	public void setCommand(String command) {
		url = resolve(command);
	}

	public void appendPrefixed(String command) {
		setCommand(command);
	}

	public void setRequestUrl(String command) {
		setCommand(command);
	}

	/** An absolute URL. */
	public void setUrl(String url) {
		this.url = url;
	}

	/** A URL read from the file cache while it is fresh, else downloaded into it. */
	public void fetchFromCache(String url) {
		this.url = url;
		fromCache = true;
	}

	/** A feed by name, such as "news" or "trends", read through the file cache. */
	public void requestFeed(String feedName) {
		// The full feed URL comes from FeedController.buildUrl, and the result is always read
		// through the file cache.
		fetchFromCache(FeedController.buildUrl(context, feedName));
	}

	public void setHandler(XmlElementParser handler) {
		this.handler = handler;
	}

	public void setParser(XmlElementParser handler) {
		setHandler(handler);
	}

	public void setResponseParser(XmlElementParser handler) {
		setHandler(handler);
	}

	public void setProgressMessage(int resId) {
		progressMessageId = resId;
	}

	public void setProgressMessageId(int resId) {
		setProgressMessage(resId);
	}

	public void setErrorMessage(int resId) {
		// Looked up once, when this is called, using the task's context.
		errorMessage = context.getString(resId);
	}

	public void setErrorMessageId(int resId) {
		setErrorMessage(resId);
	}

	/** Form fields, each a name and a value. */
	public void setParams(List<String[]> params) {
		this.params = params;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	/** A file part of a multipart POST. */
	public void addFileStream(InputStream stream, String field, String fileName, String contentTypeLine) {
		fileStream = stream;
		fileField = field;
		this.fileName = fileName;
		fileContentType = contentTypeLine;
		post = true;
	}

	public void start() {
		execute();
	}

	public void execute() {
		// A ProgressDialog needs an activity window, so a plain Context gets no dialog even when a
		// message id was set.
		if (progressMessageId != 0 && context instanceof Activity) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Skips the dialog when the activity is already closing, since it would have
					// no window to attach to.
					if (!((Activity) context).isFinishing()) {
						progressDialog = ProgressDialog.show(context, null, context.getString(progressMessageId), true);
					}
				}
			});
		}
		if (fromCache) {
			final FileObjectCache cache = FileObjectCache.getInstance();
			// A fresh entry is read and parsed on its own thread, so neither file reading nor
			// parsing runs on the caller's thread.
			if (cache.isFresh(url)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						readCached(cache);
					}
				}, "FeedTask").start();
			} else {
				cache.enqueue(url, new DownloadCallbackAdapter() {
					@Override
					public void onSuccess(String downloaded) {
						readCached(cache);
					}

					@Override
					public void onError(String failed, Exception e) {
						// A failed download is reported through finish with status 0, which
						// onError ignores.
						finish(0, e);
					}
				}, true);
			}
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection conn = send();
						int code = conn.getResponseCode();
						// Any code other than 200 counts as a failure, including other 2xx codes,
						// so only a 200 body is parsed.
						if (code != HttpURLConnection.HTTP_OK) {
							throw new Exception("bad http response: " + code);
						}
						handle(read(conn.getInputStream()), code);
					} catch (Exception e) {
						finish(0, e);
					}
				}
			}, "FeedTask").start();
		}
	}

	private String resolve(String command) {
		if (command.startsWith("http://") || command.startsWith("https://")) {
			return command;
		}
		return FeedController.getBaseUrl(context) + command;
	}

	private void readCached(FileObjectCache cache) {
		try {
			handle(read(cache.openStream(url)), HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			// Drops the cached copy that failed to read or parse, so the next fetch downloads it
			// again rather than reading the same file.
			cache.remove(url);
			finish(0, e);
		}
	}

	private HttpURLConnection send() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 30 seconds to connect and 60 seconds between reads.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		// For a GET the connection is returned unopened; getResponseCode in execute is what sends
		// it.
		if (!post) {
			return conn;
		}
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The whole body, file included, is built in memory before anything is written to the
		// connection.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (fileStream == null) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (String[] param : params) {
					// Example: params [["a","1"],["b","x y"]] give "a=1&b=x+y"; URLEncoder turns a
					// space into '+'.
					if (form.length() > 0) form.append('&');
					form.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
				}
			}
			body.write(form.toString().getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			if (params != null) {
				for (String[] param : params) {
					// Multipart field names and values are written as raw UTF-8, with no encoding
					// or escaping.
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n"
							+ param[1] + "\r\n").getBytes("UTF-8"));
				}
			}
			// fileContentType is written as a complete header line, so it must hold the header
			// name too, such as "Content-Type: image/jpeg".
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
					+ fileName + "\"\r\n" + fileContentType + "\r\n\r\n").getBytes("UTF-8"));
			body.write(read(fileStream));
			// The trailing "--" after the boundary marks the end of the multipart body.
			body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		return conn;
	}

	/**
	 * Copies the stream in 8 KB chunks until end of stream, then closes it.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * The body is parsed twice: once with the caller's handler, then once for a response element.
	 * Example: a 200 answer containing <response status="3"/> gives onSuccess(3), and one without
	 * that element gives onSuccess(200).
	 */
	private void handle(byte[] body, int httpCode) throws Exception {
		if (handler != null) {
			parse(body, handler);
		}
		// A one-slot array lets the anonymous parser write the status back to this method.
		final Integer[] status = { null };
		parse(body, new XmlElementParser("response") {
			@Override
			public void onStartElement() {
				status[0] = getIntAttribute("status");
				String message = getStringAttribute("message");
				if (message != null) {
					errorMessage = message;
				}
			}
		});
		finish(status[0] != null ? status[0] : httpCode, null);
	}

	private static void parse(byte[] body, XmlElementParser parser) throws Exception {
		XmlDocumentParser documentParser = new XmlDocumentParser();
		documentParser.setHandler(parser);
		// The body is always decoded as UTF-8, whatever charset the server declared.
		documentParser.parseReader(new InputStreamReader(new ByteArrayInputStream(body), "UTF-8"));
	}

	private void finish(final int status, final Exception error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog may be missing if the context was not an activity or was finishing,
				// and it may already be gone.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (error == null) {
					onSuccess(status);
				} else {
					onError(error);
				}
			}
		});
	}
}
