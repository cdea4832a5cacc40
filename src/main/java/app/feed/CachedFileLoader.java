package app.feed;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;
import app.xml.XmlDocumentParser;
import app.xml.XmlElementParser;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * Process-wide singleton. Each load call gets its own loader holding that call's handler and
 * listener, so overlapping loads keep them apart.
 */
public class CachedFileLoader implements DownloadCallback {
	
	private XmlElementParser handler = null;
	private DownloadCallback listener = null;
	
	private static CachedFileLoader instance = null;
	public static CachedFileLoader getInstance() {
		if (instance == null) {
			instance = new CachedFileLoader();
		}

		return instance;
	}
	
	/**
	 * Parses a cached file with this loader's handler and reports to its listener. Any exception
	 * goes to onError.
	 */
	public void loadFile(String uri) {
		try {
			final XmlDocumentParser xmlDocumentParser = new XmlDocumentParser();
			xmlDocumentParser.setHandler(handler);

			FileInputStream fis = FileObjectCache.getInstance().openStream(uri);
			BufferedInputStream inputStream = new BufferedInputStream(fis, 10240);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			
			try {
				xmlDocumentParser.parseReader(inputStreamReader); // Parse
			} finally {
				inputStreamReader.close();
				inputStream.close();
				fis.close();
			}
			
			// Download is successful
			listener.onSuccess(uri);
		}
		catch (FileNotFoundException e) {
			listener.onError(uri,e);
		}
		catch (Exception e) {
			listener.onError(uri,e);
		}				
	}
	
	public void load(String uri, XmlElementParser handler, DownloadCallback listener) {
		final CachedFileLoader loader = new CachedFileLoader();
		loader.handler = handler;
		loader.listener = listener;

		// A fresh cached file is parsed at once on a new thread; otherwise it is queued for
		// download and the loader's onSuccess parses it.
		if (FileObjectCache.getInstance().isFresh(uri)) {
			// Parse the cached file off the calling thread
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					loader.loadFile(uri);
				}
			}).start();
		}
		else {
			FileObjectCache.getInstance().enqueue(uri,loader,true);
		}	
	}
	
	/**
	 * The download callback parses the file that just arrived.
	 */
	@Override
	public void onSuccess(String uri) {
		loadFile(uri);
	}
	
	@Override
	public void onError(String uri, Exception e) {
		listener.onError(uri,e);
	}
	
	@Override
	public void onProgress(String uri, int percent) {
		listener.onProgress(uri,percent);
	}

}
