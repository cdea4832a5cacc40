/*
 * Shows a list of news articles from the shared news model, with thumbnails, paging for
 * subscribers, a long-press menu and favourites handling. onCreate builds the list and calls
 * loadArticles, which starts a feed request that parses into the news model. The
 * handleDocumentParsed callback then runs loadNews, which copies the article models and thumbnail
 * URLs into fields, refreshes the adapter and queues the thumbnail downloads. Each finished
 * download arrives in onSuccess and is cached by its index, which getView finds from the row's
 * article. A long press
 * records the row and its article, and the dialog actions then open the article or change its
 * favourite state, kept both in FavouritesDatabase and in a per-article SharedPreferences flag.
 */
package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.feed.FavouritesDatabase;
import app.feed.FeedCallback;
import app.feed.FeedController;
import app.util.AppPrefs;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.NewsModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MagazineView extends BaseSlideMenuActivity implements FeedCallback, DownloadCallback {

    /**
     * Set when onCreate redirects home before any setup; onDestroy then returns early, because the
     * fields it would release were never created.
     */
    private boolean redirected = false;

    private Bitmap placeholderBitmap = null;
    /**
     * Decoded thumbnails keyed by their index in thumbUrls, which getView finds from the row's
     * article; filled in onSuccess and recycled in onDestroy.
     */
    private HashMap<Integer, Bitmap> thumbnailCache = null;

    private NewsModel news = null;
    private NewsArticleModel article = null;
    /**
     * The index of a URL in this list is its thumbnailCache key and the index of its article among
     * the model's children.
     */
    private ArrayList<String> thumbUrls = null;
    private ArticleAdapter adapter = null;
    /**
     * Snapshot of news.getArticleModels() taken in loadNews; the adapter's row count and article
     * rows come from it.
     */
    private ArrayList<NewsArticleModel> articles = null;
    private boolean subscribed = false;
    /**
     * For subscribers, true adds one trailing "more" row after the articles.
     */
    private boolean moreAvailable = false;
    /**
     * Page number sent with subscriber requests; onScroll increments it and onActivityResult
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Row total recorded when the page was last advanced, so the same total cannot advance the
     * page twice.
     */
    private int lastLoadedCount = 0;
    /**
     * Switches onScroll between its two steps: false means the page was advanced but not yet
     * requested, true means it was requested.
     */
    private boolean canLoadMore = true;
    // positions of the long-pressed row
    private int selectedPosition;
    /**
     * Read by favouriteKey to find the child whose favourite flag is built.
     */
    private int selectedIndex;

    /**
     * Id of the long-pressed article; every dialog action uses this field.
     */
    private long articleId;
    /**
     * When true, the "more" row shows the retry button instead of the spinner;
     * handleDocumentParseError sets it, while handleDocumentParsed and the retry click clear it.
     */
    private boolean loadFailed = false;
    private ListView listView;
    /**
     * Fetched again by initShareHelper before each favourite change and closed by closeShareHelper.
     */
    private FavouritesDatabase shareHelper;
    private SharedPreferences prefs;

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

            // The trailing "more" row has no article, so its long press is not consumed.
            if (position >= articles.size()) {
                return false;
            }
            selectedPosition = position;
            selectedIndex = position;
            // The position indexes articles, the sorted list the rows show, and the article is
            // then fetched from the model by its id.
            articleId = articles.get(position).getId();
            article = news.getArticle(Long.valueOf(articleId));
            // A non-subscriber who long-presses a premium article gets the premium dialog instead
            // of the options; a subscriber always gets the options.
            if (subscribed == false) {
                if (article.isPremium()) {
                    showArticlePremiumDialog(MagazineView.this);
                } else {
                    showArticleOptions(article.getTitle());
                }
            } else {
                showArticleOptions(article.getTitle());
            }
            // Returning true consumes the long press.
            return true;
        }
    };
    private ListView getListView() {
        
        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // If TrendTrackerView has not started, the activity redirects home and returns before any
        // layout or field setup.
        if (TrendTrackerView.started == false) {

            redirected = true;
            openHome();
            return;
        }
        setContentView(R.layout.baselist_slide_menu);
        listView = (ListView) findViewById(R.id.listview);
        // Drawn for every row whose thumbnail has not been downloaded yet.
        placeholderBitmap = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.dummy_news_icon);
        thumbnailCache = new HashMap<Integer, Bitmap>();
        logScreenView();
        setBehindContentView(R.layout.slide_menu_layout);
        setMenuList((ListView) findViewById(R.id.slide_menu_list));
        setupSlideMenu(14);

        news = TrendTrackerModel.getModel().getNews();
        news.reset();
        articles = new ArrayList<NewsArticleModel>();
        // The activity is its own scroll listener, and onScroll drives subscriber paging.
        getListView().setOnScrollListener(this);
        getListView().setEmptyView(findViewById(android.R.id.empty));
        showConnectionState(true, false);
        // Subscription state must be read before the adapter and loadArticles run, because
        // both branch on it.
        refreshSubscription();
        adapter = new ArticleAdapter();
        listView.setAdapter(adapter);
       
        getListView().setOnItemLongClickListener(itemLongClickListener);
        onScreenReady();
        // Starts the first feed request; the results come back through the FeedCallback methods.
        loadArticles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the subscription on every resume, so the row count, paging and premium checks
        // follow the current state.
        refreshSubscription();
    }

    private void loadNews() {
        // Runs on the UI thread because it swaps the adapter's backing list and notifies the
        // adapter, and it is called from a feed callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                news = TrendTrackerModel.getModel().getNews();

                 // URL i in this list belongs to the i-th child of the model.
                 thumbUrls = (ArrayList<String>) news.getThumbnails();

                if (news != null) {
                    String newsCount = "News Articles: "
                            + news.getArticleCount();
                }

                articles = (ArrayList<NewsArticleModel>) news.getArticleModels();

                // Recomputed on each load. With 500 available and 40 downloaded it becomes true;
                // once 200 are downloaded it stays false, so the list stops growing at 200.
                moreAvailable = false;

                if (news != null && articles != null) {
                    String newsCount = "Total Available: " + news.getTotalArticlesAvailable()
                            + ", Articles Downloaded: " + articles.size();
                    if (news.getTotalArticlesAvailable() > articles.size()) {
                        if (articles.size() < 200) {
                            moreAvailable = true;
                        }
                    }
                }
                adapter.notifyDataSetChanged();


                // Each completed download comes back through onSuccess.
                if (thumbUrls.size() > 0) {
                    FileObjectCache.getInstance().enqueueAll(thumbUrls, MagazineView.this, false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The upload item from the shared menu is hidden here and again in onMenuOpened.
        menu.findItem(R.id.menu_upload_trend).setVisible(false);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result for request code 11 re-reads the subscription and clears the model, the list,
        // the paging and the index-keyed thumbnails, then reloads from page 1. openArticle uses
        // request code 0, so returning from an article does not reach this branch.
        if (requestCode == 11) {
            refreshSubscription();
            news.reset();
            articles = new ArrayList<NewsArticleModel>();
            page = 1;
            lastLoadedCount = 0;
            canLoadMore = true;
            thumbnailCache.clear();
            moreAvailable = false;
            // Until new data arrives, the adapter reports only what the emptied list and the
            // cleared moreAvailable give.
            notifyAdapterChanged();

            showProgress(getString(R.string.loading), true);
            // Re-issues the request with the fresh subscription state and page 1.
            loadArticles();
        }
    }

    /**
     * Posts the notify to the UI thread so it can be called from any thread, and skips it when the
     * adapter has not been built yet.
     */
    private void notifyAdapterChanged() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_upload_trend:

                // The item is consumed with no action.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        menu.findItem(R.id.menu_upload_trend).setVisible(false);
        return super.onMenuOpened(featureId, menu);
    }

    private void refreshSubscription() {
        // Cached in a field that the adapter, paging, long-press handling and the favourites limit
        // all read.
        subscribed = TrendTrackerModel.getModel().getPurchasesModel().hasActiveSubscription();
    }

    private void loadArticles() {

        if (subscribed) {
            // The subscriber URL carries the current page and a per-page count from AppPrefs; page
            // 2 appends "&page=2&count=" plus that limit. Non-subscribers get a single unpaged
            // "news" task. Both parse into the shared news model.
            String url = "article?type_id=&group_id=1&page=" + page;
            url += "&count=" + AppPrefs.getProArticleLimit(this);
            FeedController.getFeedInstance().startFeedRequest(this, this, url,
                    TrendTrackerModel.getModel().getParser(news, 0));
        } else {
            FeedController.getFeedInstance().startTask(this, this, "news",
                    TrendTrackerModel.getModel().getParser(news, 0));
        }
    }

    @Override
    public void onFavouriteRemoveFailed() {
       
        // Closes any open favourites database, then shows the error toast.
        closeShareHelper();
        showErrorToast(this);
       
    }

    @Override
    public void onFavouriteRemoved() {
        // Closes the database, shows the "removed" toast and clears the preference flag of the
        // article at selectedIndex, so the next long press offers "add" again.
        closeShareHelper();
        showRemovedToast();
        clearFavourite();

    }

    @Override
    public void onFavouriteAdded() {
        // Sets the preference flag for the article at selectedIndex, so the next long press offers
        // "remove".
        closeShareHelper();
        showAddedToast();
        markFavourite();
    }

    private void showAddedToast() {
        int msgId = R.string.added_fav_article;
        Toast.makeText(this, getResources().getString(msgId), Toast.LENGTH_SHORT).show();
    }

    private void showRemovedToast() {
        int msgId = R.string.remove_fav_article;
        Toast.makeText(this, getResources().getString(msgId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavouriteAddFailed() {
        closeShareHelper();
        showErrorToast(this);
              
    }

    private void closeShareHelper() {
      
        // Only closes a database that was opened; shareHelper itself stays non-null afterwards.
        if (shareHelper != null) {
            shareHelper.close();
        }
    }

    // preference name and key that flag the selected article as a favourite
    private String favouriteKey() {
       
        // The key is the id's decimal digits followed by one "0", so id 42 gives "420".
        long id = getArticleIdAt(selectedIndex);
        String favToggle = "0";
        favToggle = id + favToggle;

        return favToggle;
    }

    private boolean isFavourite() {

        boolean preferenceExists = false;

        // Only whether the key is present matters; the stored value is never compared.
        SharedPreferences favPrefs = getSharedPreferences(favouriteKey(), Context.MODE_PRIVATE);
        String favourites = favPrefs.getString(favouriteKey(), null);

        if (favourites != null) {
            preferenceExists = true;
        }
        return preferenceExists;
    }

    private void clearFavourite() {

        // The per-article file holds only the one key written by markFavourite, so clearing the
        // whole file drops just that flag.
        prefs = getSharedPreferences(favouriteKey(), Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.clear();
        prefEdit.commit();

    }

    private void markFavourite() {

        prefs = getSharedPreferences(favouriteKey(), Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEdit = prefs.edit();

        // "OK" only marks presence, since isFavourite checks for non-null.
        prefEdit.putString(favouriteKey(), "OK");
        prefEdit.commit();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isFinishing() == false) {
            // Paging applies only to subscribers, because the non-subscriber feed is a single
            // request, and only while moreAvailable says the feed has more below the cap.
            if (subscribed && moreAvailable) {
                // First step: when the list has grown past the last recorded total, the page
                // advances once. After a first page of 20 rows with lastLoadedCount at 0, page
                // becomes 2 and lastLoadedCount becomes 20.
                if (canLoadMore && totalItemCount > lastLoadedCount) {
                    canLoadMore = false;
                    lastLoadedCount = totalItemCount;
                    page++;
                }

                // Second step: once the last row is in view, the advanced page is requested and
                // paging is re-armed. With 20 rows and 8 visible, this fires when firstVisibleItem
                // reaches 12.
                if (canLoadMore == false && totalItemCount - visibleItemCount <= firstVisibleItem) {
                    loadArticles();
                    canLoadMore = true;
                }
            }
        }
    }

    private void showArticleOptions(final String title) {
       
        final String readLabel = getResources().getString(R.string.read);
        final String addLabel = getResources().getString(R.string.add_favourites);

        final String removeLabel = getResources().getString(R.string.remove_favourite);

        final String[] options = {readLabel, addLabel};

        // The second option switches between add and remove according to the preference flag.
        if (isFavourite()) {
            options[1] = removeLabel;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Options are matched by label text rather than index, because the label in the
                // second slot varies.
                if (options[which].equalsIgnoreCase(readLabel)) {

                    openArticle(articleId);

                } else if (options[which].equalsIgnoreCase(addLabel)) {
                    addFavourite(articleId);
                } else if (options[which].equalsIgnoreCase(removeLabel)) {

                    removeFavourite(articleId);
                }


            }
        });
        builder.show();
    }

    private long getArticleIdAt(int position) {
        // Indexes articles, the same list the long-press listener uses.
        return articles.get(position).getId();
    }

    private Bitmap getThumbnail(int position) {
        Bitmap bmp;
        // Returns the placeholder until onSuccess has stored a downloaded bitmap for that index.
        if (thumbnailCache.containsKey(position)) {
            bmp = thumbnailCache.get(position);
        } else {
            bmp = placeholderBitmap;
        }

        return bmp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (redirected) {
            return;
        }

        if (thumbUrls != null && thumbUrls.size() > 0) {
            // Cancels pending thumbnail downloads before the cached bitmaps are recycled.
            FileObjectCache.getInstance().cancelAll(thumbUrls, null);
        }

        if (placeholderBitmap != null) {
            placeholderBitmap.recycle();
        }
        
        if (thumbnailCache != null) {
            // Recycles every cached thumbnail and skips null entries; recycled bitmaps cannot be
            // drawn again.
            Iterator<Integer> i = thumbnailCache.keySet().iterator();
            Bitmap b;
            for (Integer k = 0; i.hasNext();) {
                k = i.next();
                b = thumbnailCache.get(k);
                if (b != null) {
                    b.recycle();
                }
            }
            
            thumbnailCache = null;
        }
    }

    @Override
    protected void onRatingAccepted(int which) {

        if (which == 3) {
            openPlayStoreListing();
        }
    }

    @Override
    public void onRetry() {
        showConnectionState(true, false);
        loadArticles();
    }

    @Override
    public void handleDocumentParseError(String url, Exception e) {
        // On a failed request the progress dialog closes, loadFailed turns the "more" row into a
        // retry prompt, and the adapter is refreshed on the UI thread so that row redraws.
        dismissProgress();

        loadFailed = true;

        showConnectionState(false, true);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void handleDocumentParsed(final String msg) {
        dismissProgress();

        // Applies whatever the news model now holds through loadNews, and clears the failure state
        // so the "more" row goes back to its spinner.
        loadFailed = false;

        loadNews();

        promptForRating();
        showConnectionState(false, false);
    }

    @Override
    public void onSuccess(final String url) {
        // Downloads report on the cache's worker thread, so the cache and the list are read and
        // written on the UI thread; after onDestroy has released the cache the result is dropped.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Maps the finished URL back to its index; URLs not in the current list are
                // ignored, and indexOf gives the first match, so a duplicated URL fills only its
                // first index.
                int index = thumbUrls.indexOf(url);
                if (index > -1 && thumbnailCache != null) {
                    // Only the first bitmap stored for an index is kept.
                    if (thumbnailCache.containsKey(index) == false) {
                        Bitmap bmp = FileObjectCache.getInstance().getBitmap(thumbUrls.get(index));
                        thumbnailCache.put(index, bmp);

                        // The adapter is refreshed only when the row is on screen; off-screen rows
                        // pick up the bitmap from the cache when they scroll into view.
                        if (index >= getListView().getFirstVisiblePosition() &&
                                index <= getListView().getLastVisiblePosition()) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(String url, Exception e) {
        
    }

    @Override
    public void onProgress(String url, int pct) {
        
    }

    /**
     * Rows follow the articles list, and any position past articles.size() draws the load-more
     * row.
     */
    private class ArticleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A subscriber with moreAvailable and 20 articles gets 21 rows; a non-subscriber with
            // 20 articles gets 20 rows and never a "more" row.
            int count = 0;
            if (subscribed) {
                if (moreAvailable) {
                    count++;
                }

                if (articles != null) {
                    count += articles.size();
                }
            } else {
                if (articles != null) {
                    count = articles.size();
                }
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
           
            // The position serves as both item and id, because the long-press listener reads the
            // article from articles instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
          
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, and each branch below sets every view it shows or hides,
            // so a reused row does not carry over the other branch's state.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.news_row, parent, false);
            }

            RelativeLayout rowLayout
                    = (RelativeLayout) convertView.findViewById(R.id.news_row);
            LinearLayout moreButtonLayout = (LinearLayout) convertView
                    .findViewById(R.id.news_row_more_button_layout);


            // Positions below articles.size() are article rows; the only other position getCount
            // allows is the single "more" row.
            if (position < articles.size()) {
                NewsArticleModel article = articles.get(position);
                if (article.getVideoModel() != null) {
                    String videoLog = "pos " + position + " has video";
                } else {
                    String videoLog = "pos " + position + " does NOT have video";
                }
                rowLayout.setVisibility(View.VISIBLE);
                moreButtonLayout.setVisibility(View.GONE);
                TextView title = (TextView) convertView.findViewById(R.id.label);
                TextView premTitle = (TextView) convertView.findViewById(R.id.news_row_prem_title);
                ImageView arrowImage = (ImageView) convertView.findViewById(R.id.navicon);
                title.setText(article.getTitle());

                // A premium article shows its label and a lock icon in place of the arrow.
                if (article.isPremium()) {
                    premTitle.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.icon_locked_content);
                } else {
                    premTitle.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.arrow_next_news);
                }
                ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
                // If setting the bitmap throws any exception, the row falls back to the dummy
                // trend icon.
                try {
                    iv.setImageBitmap(getThumbnail(news.getChildren().indexOf(article)));
                } catch (Exception e) {
                    iv.setImageResource(R.drawable.dummy_trend_icon);
                }

            } else {
                rowLayout.setVisibility(View.GONE);
                moreButtonLayout.setVisibility(View.VISIBLE);
                Button retryBtn = (Button) convertView.findViewById(R.id.news_row_more_btn_retry);
                ProgressBar spinner = (ProgressBar) convertView
                        .findViewById(R.id.news_row_more_progress_bar);
                TextView moreText = (TextView) convertView.findViewById(R.id.news_row_more_text);
                // After a failure the spinner is hidden, an error message is shown and the retry
                // button appears.
                if (loadFailed) {
                    spinner.setVisibility(View.GONE);
                    moreText.setText(getString(R.string.download_unable_connect));
                    retryBtn.setVisibility(View.VISIBLE);
                    retryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFailed = false;
                            // page is left unchanged, so a retry requests the same page again.
                            loadArticles();
                        }
                    });
                } else {
                    spinner.setVisibility(View.VISIBLE);
                    moreText.setText(getString(R.string.loading));
                    retryBtn.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    private void initShareHelper() {
        // Fetched before each use, because closeShareHelper closes it after the feed callbacks.
        shareHelper = FavouritesDatabase.getInstance(this);
    }

    private String thumbImageUrl() {
        ImageModel imageModel;
        String thumbUrl = null;
        // Both URL helpers use the first gallery image prefixed with the news gallery URL, and
        // return null when the gallery is empty or the image or its URL is missing.
        if (article.getGallery().getChildren().size() > 0) {

            imageModel = article.getGallery().getImage(Integer.valueOf(0));

            if (imageModel != null && imageModel.getThumbImageUrl() != null) {
                thumbUrl = news.getGalleryUrl() + imageModel.getThumbImageUrl();

            }
        }
        return thumbUrl;
    }

    private String largeImageUrl() {
        ImageModel imageModel;
        String imageUrl = null;
        if (article.getGallery().getChildren().size() > 0) {

            imageModel = article.getGallery().getImage(Integer.valueOf(0));

            if (imageModel != null && imageModel.getLargeImageUrl() != null) {
                // Same lookup as thumbImageUrl, but for the large image URL.
                imageUrl = news.getGalleryUrl() + imageModel.getLargeImageUrl();

            }
        }
        return imageUrl;
    }

    private void addFavourite(long articleId) {

        String date;

        // Formats the creation date as full weekday, two-digit day, full month name and year in
        // the default locale.
        SimpleDateFormat fmt = new SimpleDateFormat("EEEE dd MMMM yyyy");

        date = fmt.format(article.getCreated());


        initShareHelper();
        try {
            // If preparation throws IOException, the stack trace is printed and openDatabase is
            // still called.
            shareHelper.prepareDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        shareHelper.openDatabase();
        if (! subscribed){
            // Non-subscribers are limited: when the stored count equals the AppPrefs limit, the
            // premium dialog is shown and nothing is added. With a limit of 10, nine stored
            // favourites still allow the tenth.
            if (shareHelper.getNewsCount() == AppPrefs.getFavouritesLimit(this)) {

                showFavouritesPremiumDialog(this);
                // Nothing is added, so no feed callback follows to close the database.
                closeShareHelper();

                return;

            } else {
                // Stores the long-pressed article with its formatted date, text fields and both
                // gallery image URLs.
                shareHelper.addNewsFavouriteFromMenu(this, article.getId(), date,
                        article.getTitle(), article.getCaption(), article.getBody(),
                        thumbImageUrl(), largeImageUrl(), 0);

            }
        } else {
            shareHelper.addNewsFavouriteFromMenu(this, article.getId(), date,
                    article.getTitle(), article.getCaption(), article.getBody(),
                    thumbImageUrl(), largeImageUrl(), 0);

        }
    }
    
    private void removeFavourite(long articleId){
        initShareHelper();
        shareHelper.openDatabase();
        // Removes the article by id from the database; the preference flag is cleared separately
        // in onFavouriteRemoved.
        shareHelper.removeNewsFavourite(this, articleId);
    }

    private void openArticle(Long articleId) {
        Intent intent = new Intent(this, NewsArticleView.class);

        Bundle bundle = new Bundle();

        // The extras pass the article id, the long-pressed position and news type 0; request code
        // 0 keeps onActivityResult's code-11 reset from running when this screen returns.
        bundle.putLong("ARTICLEID", articleId);
        bundle.putInt("ARTICLE_POSITION_KEY", selectedPosition);
        bundle.putInt("NEWS_TYPE", 0);

        intent.putExtras(bundle);

        startActivityForResult(intent, 0);
    }
}
