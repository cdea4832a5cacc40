/*
 * Coordinates feed loading: it builds feed and service URLs from string resources, the device
 * language and a stored client key, and decides which in-memory model a downloaded feed fills. As
 * a download callback, onSuccess starts a background thread that matches the URL to a model. If
 * that model already has children, parsing is skipped; otherwise the cached file is parsed, and
 * then the view is told to show itself with the current state values. The start methods wrap
 * background FeedTask runs and send their results to one shared listener field. setView must be
 * called before parseFeed, onError or getCurrentLanguage, because they use the view both as the UI
 * and as the Context.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;
import app.xml.XmlDocumentParser;
import app.xml.XmlElementParser;
import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.view.R;
import com.sellalin.trendtracker.view.TrendTrackerView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FeedController implements DownloadCallback {
	
	/**
	 * The shared controller, created lazily by getFeedInstance.
	 */
	private static FeedController instance = null;
	private TrendTrackerView view = null;
	/**
	 * Each start method overwrites this field, and task callbacks read it only when they fire, so
	 * results go to whichever listener the most recent start call set.
	 */
	private FeedCallback listener = null;

	public TrendTrackerView getView() {
		return view;
	}
	public void setView(TrendTrackerView view) {
		this.view = view;
	}

	public static FeedController getFeedInstance() {
		if (instance==null) {
			instance = new FeedController();
		}
		return instance;
	}
	
    public static String getLanguage(Context ctx) {

        // Locale language codes are usually two letters; a three-letter code such as "fil" is cut
        // to "fi" before the lookup.
        String lang = Locale.getDefault().getLanguage();
        if (lang.length() > 2) {
            lang = lang.substring(0, 2);
        }
        String currentLicence = ctx.getResources().getString(R.string.supported_languages);
        String defaultLang = ctx.getResources().getString(R.string.default_language);
        // The supported list is a comma-separated resource; the language must equal one entry
        // exactly, or the default language resource is returned instead.
        String[] licensedLanguages = currentLicence.split(",");
        List<String> liensedLanguagesL = Arrays.asList(licensedLanguages);
        boolean matchLanguage = liensedLanguagesL.contains(lang);
        if (matchLanguage)
            return lang;
        else
            return defaultLang;

    }
	
	public static boolean isNetworkAvailable(Context ctx) {
		boolean isNetworkAvailable = false;
		boolean isWIFIAvailable = false;
		NetworkInfo[] networkInfos = null;

		ConnectivityManager mConnector = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		networkInfos = mConnector.getAllNetworkInfo();
		// Only networks whose type name is WIFI or MOBILE, in any case, are checked; the result is
		// true when any of them is connected.
		for (NetworkInfo networkInfo : networkInfos) {
			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (networkInfo.isConnected()) {
					isWIFIAvailable = true;
				}
			}
			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (networkInfo.isConnected()) {
					isNetworkAvailable = true;
				}
			}
		}
		return isWIFIAvailable || isNetworkAvailable;
	}
	/**
	 * State values handed to view.showView. They are package-visible; parseFeed sets stateCode
	 * back to 4 after it parses a file, and onError does too, while stateArg is not changed in
	 * this class.
	 */
	int stateCode=4;
	int stateArg = 0;

    public static String getBcKey(Context ctx) {
        // A non-empty login token takes priority over the stored client key.
        if (TrendTrackerModel.getModel().getLoginModel().getToken() != null && TrendTrackerModel.getModel().getLoginModel().getToken().length() > 0) {
            return TrendTrackerModel.getModel().getLoginModel().getToken();
        }
        String bckey=new String();
        try {
            FileInputStream fin = ctx.openFileInput("bckey");
            InputStreamReader isr = new InputStreamReader(fin);
            int rd;
            char[] buffer = new char[16 + 2];
            StringBuffer sb = new StringBuffer();
            while ((rd = isr.read(buffer)) != -1) {
                sb.append(buffer, 0, rd);
            }
            isr.close();
            fin.close();
            bckey = sb.toString();
            // A missing file, a read error, or stored text that is not exactly 5 characters all
            // reach the catch, so a new key is generated and saved in place of the old one.
            if (bckey.length() != 5) // if bckey is not 5 characters
                throw new Exception("Bad BCKey");
        } catch (Exception e) {
            bckey = generateBcKey();
            saveBcKey(ctx, bckey);
        }
        return bckey;
    }

    public static String getPostUrl(Context ctx) {
        return resolveUrl(ctx, R.string.base_url_post);
    }

    public static String getBaseUrl(Context ctx) {
       return resolveUrl(ctx, R.string.base_url);
    }

    /**
     * Fills the placeholders of a URL format resource one by one; replaceFirst treats each
     * placeholder as a regular expression and replaces only its first occurrence. The --bckey--
     * step can create and store a new key as a side effect.
     */
    private static String resolveUrl(Context ctx, int baseUrlId) {
        String result = null;
        String baseUrlFormat = ctx.getString(baseUrlId);
        result = baseUrlFormat.replaceFirst("--platform--", ctx.getString(R.string.platform));
        result = result.replaceFirst("--appversion--", ctx.getString(R.string.app_version));
        result = result.replaceFirst("--language--", getLanguage(ctx));
        result = result.replaceFirst("--family--", ctx.getString(R.string.family));
        result = result.replaceFirst("--bckey--", getBcKey(ctx));
        return result;
    }

    public static void saveBcKey(Context ctx, String bckey) {
        // The old file is deleted first; if the write then fails, the exception is swallowed and
        // the key is not stored, so the next getBcKey generates a fresh one.
        clearBcKey(ctx);
        try {
            FileOutputStream fos = ctx.openFileOutput("bckey", Activity.MODE_PRIVATE);
            fos.write(bckey.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            // write failures are ignored
        }
        return;
    }

    public static void clearBcKey(Context ctx) {
        ctx.deleteFile("bckey");
    }
    public static String buildUrl(Context ctx, String feedName){

        String feedUrl=new String();
        String familyName = ctx.getResources().getString(R.string.platform);
        String languageName;
        String document="index.xml";

        languageName=getLanguage(ctx);

        // videos uses its own base URL unchanged, and search.xml is fetched from the designers
        // folder with search.xml as the document. Every other name, designers included, becomes
        // the feed folder with index.xml; for example, "trends" gives --feed-- trends and
        // --document-- index.xml.
        if(feedName.equals(("videos"))){
            feedUrl = ctx.getResources().getString(R.string.base_url_video);
     }else if (feedName.equals("designers")){

           feedUrl= ctx.getResources().getString(R.string.base_url_languages).replaceFirst("--platform--", familyName).replaceFirst("--language--", languageName).replaceFirst("--feed--", feedName).replaceFirst("--document--", document);}
        else   if (feedName.equals("search.xml")){

            feedUrl= ctx.getResources().getString(R.string.base_url_languages).replaceFirst("--platform--", familyName).replaceFirst("--language--", languageName).replaceFirst("--feed--","designers").replaceFirst("--document--", feedName);}
        else {
            feedUrl = ctx.getResources().getString(R.string.base_url_languages).replaceFirst("--platform--", familyName).replaceFirst("--language--", languageName).replaceFirst("--feed--", feedName).replaceFirst("--document--", document);
        }
        return feedUrl;
    }
    public static  String generateBcKey() {
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < 5; j++) {
            // v ranges from 0 to 35; values below 26 map to 'a' + v and the rest to '0' + (v -
            // 26), so v = 3 gives 'd' and v = 30 gives '4'.
            int v = random.nextInt(36);
            int i = 0;
            if (v < 26) {
                i = v + 97;
            } else {
                i = (v - 26) + 48;
            }
            sb.append((char) i);
        }
        return sb.toString();
    }
	
	@Override
	public void onSuccess(String uri) {
		// The download has finished; parsing runs on a separate thread instead of the callback's
		// thread.
		loadFeedInBackground(uri);
	}
	
	@Override
	public void onError(String uri, Exception e){
		// Asks the file cache to drop the failed uri before the error is reported to the view.
		FileObjectCache.getInstance().remove(uri);
		view.handleError(e);
		stateCode=4;
	}
	
	@Override
	public void onProgress(String uri, int percent) { }
	
	/*
	 *  Begins parsing of feeds 
	 */
	
	public void loadFeedInBackground(String feedUrl) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				parseFeed(feedUrl);
			}
		});
		
		thread.setName("Controller");
		thread.start();
	}
	
	/**
	 * Matches the URL against each built feed URL to pick the model and parser type. A URL that
	 * matches none has no model to parse into and is reported as an error.
	 */
	public void parseFeed(String feedUrl){
	
		DocumentObject documentModel = null;
	
		// Parser type ids passed to the model
		int parserType = 0;


		
		// Each comparison rebuilds the URL from the current resources and language, so a URL built
		// before a language change matches none of them.
		if (feedUrl.equals(buildUrl(view,"news"))) {
			documentModel = view.getModel().getNews();
			parserType = 0;
		}
		else if (feedUrl.equals(buildUrl(view,"designers"))) {
			documentModel = view.getModel().getDesigners();
			parserType = 2;
		}
		else if (feedUrl.equals(buildUrl(view,"trends"))) {
			documentModel = view.getModel().getTrends();
			parserType = 1;
		}
		else if (feedUrl.equals(buildUrl(view,"videos"))) {
			documentModel = view.getModel().getVideos();
			parserType = 5;
		}
		else if (feedUrl.equals(buildUrl(view,"stores"))) {
			// The stores model always holds its store and bubble lists, so it counts as loaded.
			documentModel = view.getModel().getStoresModel();
			parserType = 4;
		}

		//Check if a  feed is already on memory
		if (documentModel == null) {
			// An unmatched URL is reported as an error, and stateCode is left as it was.
			view.handleError(new IllegalArgumentException("Unknown feed: " + feedUrl));
		} else if (documentModel.getChildren().size() > 0) {

			// Send the view back to update its elements
			view.showView(stateCode,stateArg);

		} else {

			// Only an empty model reaches this point. The parser for the model and parser type is
			// attached, the cached file is read through a 10240-byte buffer, and the finally block
			// closes the streams even when parsing throws.
			try {
				final XmlDocumentParser xmlDocumentParser = new XmlDocumentParser();
				xmlDocumentParser.setHandler(view.getModel().getParser(documentModel, parserType));

				FileInputStream fis = FileObjectCache.getInstance().openStream(feedUrl);
				BufferedInputStream inputStream = new BufferedInputStream(fis, 10240);
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

				try {
					xmlDocumentParser.parseReader(inputStreamReader); // Parse
				} finally {
					inputStreamReader.close();
					inputStream.close();
					fis.close();
				}

				// Send the view back to update its elements
				view.showView(stateCode,stateArg);
			} catch (FileNotFoundException e) {
				view.handleError(e);
			} catch (Exception e) {
				view.handleError(e);
			}
			stateCode=4;
		}


	}

     /**
      * Starts a FeedTask that gets the URL through setUrl; success and failure are reported to the
      * shared listener along with the feed URL.
      */
     public FeedTask startFeedTask(Activity source,FeedCallback listener,String feedUrl,XmlElementParser xmlHandler){
		this.listener=listener;
		FeedTask task= new FeedTask(source) {

			@Override
			protected void onSuccess(int httpCode) {
				FeedController.this.listener.handleDocumentParsed(feedUrl);
			}

			@Override
			protected void onError(Exception e) {
				FeedController.this.listener.handleDocumentParseError(feedUrl,e);
			}
		};
		task.setUrl(feedUrl);
		task.setHandler(xmlHandler);


		task.execute();
		return task;
	}
	/**
	 * Works like startFeedTask, except that the URL is passed with setCommand.
	 */
	public FeedTask startFeedRequest(Activity source,FeedCallback listener,String feedUrl,XmlElementParser xmlHandler){
		this.listener=listener;
		FeedTask task= new FeedTask(source) {

			@Override
			protected void onSuccess(int httpCode) {
				FeedController.this.listener.handleDocumentParsed(feedUrl);
			}

			@Override
			protected void onError(Exception e) {
				FeedController.this.listener.handleDocumentParseError(feedUrl,e);
			}
		};
		task.setCommand(feedUrl);
		task.setHandler(xmlHandler);

		task.execute();
		return task;
	}
	/**
	 * When localOrNetwork is true the URL goes to fetchFromCache, otherwise to setCommand; in both
	 * cases the handler is set and the task started.
	 */
	public FeedTask startTaskWithMode(Activity source,FeedCallback listener,String feedUrl,XmlElementParser xmlHandler, boolean localOrNetwork){
		this.listener=listener;

		FeedTask task= new FeedTask(source) {

			@Override
			protected void onSuccess(int httpCode) {
				FeedController.this.listener.handleDocumentParsed(feedUrl);
			}

			@Override
			protected void onError(Exception e) {
				FeedController.this.listener.handleDocumentParseError(feedUrl,e);
			}
		};


		if(localOrNetwork){

			task.fetchFromCache(feedUrl);
		}else{

			task.setCommand(feedUrl);
		}

		task.setHandler(xmlHandler);

		task.execute();
		return task;
	}


	/**
	 * Same pattern, with the URL passed through requestFeed.
	 */
	public FeedTask startTask(Activity source,FeedCallback listener,String feedUrl,XmlElementParser xmlHandler){
		this.listener=listener;
		FeedTask task= new FeedTask(source) {

			@Override
			protected void onSuccess(int httpCode) {
				FeedController.this.listener.handleDocumentParsed(feedUrl);
			}

			@Override
			protected void onError(Exception e) {
				FeedController.this.listener.handleDocumentParseError(feedUrl,e);
			}
		};
		task.requestFeed(feedUrl);
		task.setHandler(xmlHandler);


		task.execute();
		return task;
	}
	public String getCurrentLanguage(){
		// Uses the view as the Context, so setView must have been called first.
		return getLanguage(view);
	}



}
