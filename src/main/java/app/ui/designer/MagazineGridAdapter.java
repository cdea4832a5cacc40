/*
 * Binds a list of NewsArticleGroup rows into a magazine-style list: a group with a first article
 * becomes one full-width featured row, any other group becomes a two-column row built from its
 * second and third articles, and positions past the data show a loading or retry footer. Images
 * come through loadBitmap, which tries an in-memory map keyed by full URL, then the
 * FileObjectCache, and otherwise queues a download with this adapter as the DownloadCallback and
 * returns a shared placeholder. When onSuccess reports a URL found in imageUrls,
 * notifyDataSetChanged runs on the UI thread, so getView binds again and picks up the file.
 * imageUrls is an ordered list of every image URL, rebuilt by refreshImageUrls, and its indices
 * drive the garbage-collection and freeing steps in checkMemoryAt. Taps go to GalleryListener with
 * the row position and a column index.
 */
package app.ui.designer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.common.widget.SquareView;
import com.sellalin.trendtracker.model.GalleryModel;
import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.NewsArticleGroup;
import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.model.VideoModel;
import com.sellalin.trendtracker.view.R;

import app.listener.GalleryListener;
import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MagazineGridAdapter extends BaseAdapter implements
        DownloadCallback {
    private Activity activity;
    private List<NewsArticleGroup> items;
    private GalleryListener listener;
    /**
     * Changed only through setSubscribed. When true, premium articles show their real titles,
     * getCount may add the footer position, and complete groups use the premium banner artwork.
     */
    private boolean premium;
    /**
     * Chooses which label set the featured row uses. It is fixed at construction.
     */
    private boolean newsMode = false;
    /**
     * Read only when getView binds the footer position. setLoadError does not redraw anything
     * itself, so the footer changes the next time getView binds it.
     */
    private boolean hasError = false;
    /**
     * Prefix put in front of every relative image path. A null from the model is replaced by ""
     * because Java string concatenation would otherwise put the text "null" in front of each path.
     */
    private String galleryUrl;
    /**
     * Bitmaps keyed by full URL (galleryUrl plus relative path), so an image shown in several rows
     * is fetched once. Entries leave only through freeBitmaps or release.
     */
    private HashMap<String, Bitmap> bitmapCache;
    /**
     * One bitmap handed out for every image that is not in memory yet. All rows share the same
     * instance.
     */
    private Bitmap placeholderBitmap;
    /**
     * One entry per article that has at least one gallery image, in group order and, within a
     * group, first, second, then third. checkMemoryAt compares against its indices, freeBitmaps
     * ranges over them, and onSuccess ignores any URL not found here.
     */
    private List<String> imageUrls;
    /**
     * Taken once in the constructor and never updated afterwards. Only screenWidth is used, to
     * size the grid cells.
     */
    private int screenWidth, screenHeight;
    /**
     * Adds one footer position to getCount, but only while premium is true.
     */
    private boolean showExtraItem;
    /**
     * While true, loadBitmap returns only the placeholder. checkMemoryAt sets it just before
     * calling freeBitmaps, and freeBitmaps sets it back to false before returning.
     */
    private boolean imagesFreed = false;

    private Typeface typeface;

    /**
     * items must be non-null because size() is called on it here. The listView argument is not
     * stored. imageUrls is built only when items is non-empty, so an empty start leaves imageUrls
     * empty until resetItems or refreshImageUrls runs.
     */
    public MagazineGridAdapter(Activity activity, List<NewsArticleGroup> items, ListView listView,
                               GalleryListener listener, boolean currentNewsMode) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.newsMode = currentNewsMode;
        bitmapCache = new HashMap<String, Bitmap>();
        // Decoded once here and reused for every image that is still missing, instead of decoding
        // a new placeholder per row.
        placeholderBitmap = BitmapFactory.decodeResource(activity
                .getResources(), R.drawable.dummy_news_icon_square);
        imageUrls = new ArrayList<String>();
        galleryUrl = readGalleryUrl();

        if (this.items.size() > 0) {
            refreshImageUrls();
        }

        // Reads the default display of the activity's window, so the activity must already have a
        // window manager when the adapter is built.
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // A missing or unreadable font asset is caught here and leaves typeface null. getView
        // checks for null and then keeps the layout's default font.
        try {
            typeface = Typeface.createFromAsset(activity.getAssets(),
                    "helvetica.otf");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an effect only while premium is true (see getCount). Nothing is redrawn until the list
     * asks for its count again.
     */
    public void setHasMore(boolean flag) {
        showExtraItem = flag;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Recycles every cached bitmap that is non-null and not already recycled, empties the map,
     * then recycles the placeholder. placeholderBitmap still refers to the recycled bitmap
     * afterwards, and loadBitmap keeps returning it.
     */
    public void release() {
        if (bitmapCache != null) {
            if (bitmapCache.size() > 0) {
                Set<String> keys = bitmapCache.keySet();
                String key;
                Bitmap bitmap;
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    key = it.next();
                    bitmap = bitmapCache.get(key);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                // The map is cleared only after the loop, because removing keys while iterating
                // the key set with this iterator would throw ConcurrentModificationException.
                bitmapCache.clear();
            }
        }
        if (placeholderBitmap != null) {
            placeholderBitmap.recycle();
        }
    }

    @Override
    public int getCount() {
        /*
		 * if premium, one extra item is appended when showExtraItem is set;
		 * else count = items.size();
		 */
        int count = 0;
        // Example: with 12 groups and both premium and showExtraItem true, the count is 13, and
        // getView binds position 12 as the footer. With premium false, the count stays 12 whatever
        // showExtraItem is. A null list gives 0 or 1.
        if (premium) {
            count = showExtraItem ? 1 : 0;
            if (items != null) {
                count += items.size();
            }
        } else {
            if (items != null) {
                count = items.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int index) {
        // No bounds check: asking for the footer position makes List.get throw
        // IndexOutOfBoundsException.
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Whole rows are never clickable as list items. Every tap comes from the OnClickListeners
        // that getView attaches to sub-views.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Looks up every child view again on each call and sets the visibility for the branch it
     * takes, because a recycled convertView may last have been a featured row, a grid row or the
     * footer.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout bottomRight;
        RelativeLayout featureRow, leftItem, rightItem;
        LinearLayout gridRow;
        SquareView squareLeft, squareRight;
        TextView titleLeft, titleRight, editorPick, premiumTitleLeft;
        TextView premiumTitleRight, titleFeatured, premiumTitleFeatured;
        ImageView playIconLeft, playIconRight, featuredPic, playIconFeatured;

        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.magazine_grid_item, parent, false);
        } else {
            view = convertView;
        }
        featureRow = (RelativeLayout) view
                .findViewById(R.id.magazine_feature_row);
        gridRow = (LinearLayout) view.findViewById(R.id.magazine_grid_row);
        // featured row
        premiumTitleFeatured = (TextView) view
                .findViewById(R.id.magazine_grid_premium_title_featured);
        playIconFeatured = (ImageView) view
                .findViewById(R.id.picture_play_icon_featured);
        ImageView premiumItemFeatured = (ImageView) view
                .findViewById(R.id.magazine_premium_item_featured);
        titleFeatured = (TextView) view
                .findViewById(R.id.magazine_grid_title_featured);
        featuredPic = (ImageView) view
                .findViewById(R.id.magazine_featured_pic);
        leftItem = (RelativeLayout) view
                .findViewById(R.id.magazine_grid_left_item);

        squareLeft = (SquareView) view
                .findViewById(R.id.magazine_grid_square_left);
        // premium item
        premiumTitleLeft = (TextView) view
                .findViewById(R.id.magazine_grid_premium_title_left);
        playIconLeft = (ImageView) view
                .findViewById(R.id.picture_play_icon_left);
        ImageView premiumItemLeft = (ImageView) view
                .findViewById(R.id.magazine_premium_item_left);
        titleLeft = (TextView) view.findViewById(R.id.magazine_grid_title_left);
        rightItem = (RelativeLayout) view
                .findViewById(R.id.magazine_grid_right_item);

        squareRight = (SquareView) view
                .findViewById(R.id.magazine_grid_square_right);

        premiumTitleRight = (TextView) view
                .findViewById(R.id.magazine_grid_premium_title_right);
        playIconRight = (ImageView) view
                .findViewById(R.id.picture_play_icon_right);
        ImageView premiumItemRight = (ImageView) view
                .findViewById(R.id.magazine_premium_item_right);
        titleRight = (TextView) view
                .findViewById(R.id.magazine_grid_title_right);
        bottomRight = (LinearLayout) view
                .findViewById(R.id.magazine_grid_bottom_right);
        editorPick = (TextView) view
                .findViewById(R.id.magazine_grid_editor_pick);
        // Hidden first; only the featured branch shows it again. This keeps a recycled featured
        // view from carrying its label into a grid row or the footer.
        editorPick.setVisibility(View.GONE);
        LinearLayout moreButtonLayout = (LinearLayout) view
                .findViewById(R.id.news_row_more_button_layout);
        if (typeface != null) {
            premiumTitleFeatured.setTypeface(typeface);
            titleFeatured.setTypeface(typeface);
            premiumTitleRight.setTypeface(typeface);
            titleRight.setTypeface(typeface);
            premiumTitleLeft.setTypeface(typeface);
            titleLeft.setTypeface(typeface);
        }

        // Positions below items.size() are data rows. The single position after them, present only
        // when getCount added it, is the footer.
        if (items.size() > position) {
            NewsArticleGroup item = (items.get(position));
            moreButtonLayout.setVisibility(View.GONE);
            // A group that has a first article is always drawn as the featured row, and its second
            // and third articles are not shown in this branch.
            if (item.hasFirst()) {
                editorPick.setVisibility(View.VISIBLE);
                featureRow.setVisibility(View.VISIBLE);
                gridRow.setVisibility(View.GONE);
                final NewsArticleModel article = item.getFirst();
                titleFeatured.setText(article.getBody());
                titleFeatured.setVisibility(View.VISIBLE);
                // The article body under the featured title is visible only in news mode.
                if (!newsMode) {
                    titleFeatured.setVisibility(View.GONE);

                }
                if (article.isPremium()) {
                    editorPick.setText(R.string.featured_hot_this_week);
                } else {
                    editorPick.setText(R.string.featured_editor_pick);
                }
                // The article is shown in full when it is not premium or the adapter is premium.
                // Otherwise the title becomes a premium-news or premium-trend string. Example:
                // newsMode true, a premium article and premium false give the
                // featured_premium_news text, and editorPick keeps featured_hot_this_week.
                if (!article.isPremium() || isPremium()) {
                    if (newsMode) {
                        premiumTitleFeatured.setText(article.getTitle());
                        // In news mode, an unlocked article replaces the label chosen above with
                        // the upper-cased featured_news string.
                        editorPick.setText(activity
                                .getString(R.string.featured_news)
                                .toUpperCase());
                    } else {
                        premiumTitleFeatured.setText(article.getTitle());
                        titleFeatured.setText("");
                        titleFeatured.setVisibility(View.GONE);
                        editorPick.setVisibility(View.VISIBLE);
                    }
                    premiumTitleFeatured.setTextColor(activity.getResources().getColor(
                            R.color.white));
                } else {
                    if (newsMode) {
                        premiumTitleFeatured.setText(activity
                                .getString(R.string.featured_premium_news));
                    } else {
                        premiumTitleFeatured.setText(activity.getString(R.string.featured_premium_trend));
                        editorPick.setVisibility(View.VISIBLE);
                    }
                }

                GalleryModel gallery = article.getGallery();
                // Only the first gallery image is used, and the featured row takes its large
                // variant. An empty gallery shows the placeholder.
                if (gallery.getChildren().size() > 0) {
                    ImageModel image = gallery.getImage(Integer.valueOf(0));

                    Bitmap bitmap = loadBitmap(galleryUrl
                            + image.getLargeImageUrl());

                    // This is the placeholder until the file is cached. onSuccess then triggers a
                    // rebind in which loadBitmap finds it.
                    featuredPic.setImageBitmap(bitmap);
                } else {
                    featuredPic.setImageBitmap(placeholderBitmap);
                }

                final VideoModel video = article.getVideoModel();
                // Hidden before the video check so that a recycled row does not keep a play icon
                // from an earlier article.
                playIconFeatured.setVisibility(View.GONE);
                if (video != null) {
                    // has a video
                    playIconFeatured.setVisibility(View.VISIBLE);
                    playIconFeatured
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    if (listener != null) {
                                        listener.onMediaSelected(article, video);
                                    }
                                }
                            });
                }
                // The featured row reports column 0, the same as a left grid cell. The position is
                // what tells them apart.
                featureRow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (listener != null) {
                            listener.onItemClicked(position, 0);
                        }
                    }
                });
            } else {
                // Grid branch: the left cell comes from the second article and the right cell from
                // the third.
                gridRow.setVisibility(View.VISIBLE);
                featureRow.setVisibility(View.GONE);
                if (item.hasSecond()) {
                    leftItem.setVisibility(View.VISIBLE);

                    final NewsArticleModel article = item.getSecond();
                    titleLeft.setText(article.getTitle());
                    if (article.isPremium()) {
                        premiumTitleLeft.setVisibility(View.GONE);
                    } else {
                        premiumTitleLeft.setVisibility(View.GONE);
                    }

                    GalleryModel gallery = article.getGallery();
                    if (gallery.getChildren().size() > 0) {
                        ImageModel image = gallery.getImage(Integer.valueOf(0));

                        Bitmap bitmap = loadBitmap(galleryUrl
                                + image.getSmallImageUrl());
                        Drawable backgroundDrawable = new BitmapDrawable(
                                activity.getResources(), bitmap);
                        squareLeft.setBackgroundDrawable(backgroundDrawable);
                    } else {
                        squareLeft.setBackgroundResource(R.drawable.dummy_news_icon_square);
                    }

                    // Sets the play layout to half the screen width minus 10 px, so the two cells
                    // come out roughly square. For example, a 1080 px wide screen gives 530 px. If
                    // screenWidth is 0, the layout's own height is kept.
                    if (screenWidth > 0) {
                        RelativeLayout wrapper = (RelativeLayout) view
                                .findViewById(R.id.magazine_play_layout_left);

                        ViewGroup.LayoutParams params2 = wrapper
                                .getLayoutParams();
                        params2.height = screenWidth / 2 - 10;
                        wrapper.setLayoutParams(params2);
                    }

                    final VideoModel video = article.getVideoModel();
                    playIconLeft.setVisibility(View.GONE);
                    if (video != null) {
                        // has a video
                        playIconLeft.setVisibility(View.VISIBLE);
                        playIconLeft.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (listener != null) {
                                    listener.onMediaSelected(article, video);
                                }
                            }
                        });
                    }
                    // The left cell reports column 0.
                    leftItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (listener != null) {
                                listener.onItemClicked(position, 0);
                            }
                        }
                    });

                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the right cell
                    // stays in its column.
                    leftItem.setVisibility(View.INVISIBLE);
                }
                // -------Init right block---------
                if (item.hasThird()) {
                    // The text area under the right cell is shown again here because a recycled
                    // complete-group row may have hidden it.
                    rightItem.setVisibility(View.VISIBLE);
                    bottomRight.setVisibility(View.VISIBLE);

                    final NewsArticleModel article = item.getThird();
                    titleRight.setText(article.getTitle());
                    if (article.isPremium()) {
                        premiumTitleRight.setVisibility(View.GONE);
                    } else {
                        premiumTitleRight.setVisibility(View.GONE);
                    }

                    GalleryModel gallery = article.getGallery();
                    if (gallery.getChildren().size() > 0) {
                        ImageModel image = gallery.getImage(Integer.valueOf(0));

                        Bitmap bitmap = loadBitmap(galleryUrl
                                + image.getSmallImageUrl());
                        Drawable backgroundDrawable = new BitmapDrawable(
                                activity.getResources(), bitmap);
                        squareRight.setBackgroundDrawable(backgroundDrawable);
                    } else {
                        squareRight.setBackgroundResource(R.drawable.dummy_news_icon_square);
                    }

                    if (screenWidth > 0) {
                        RelativeLayout wrapper = (RelativeLayout) view
                                .findViewById(R.id.magazine_play_layout_right);

                        ViewGroup.LayoutParams params2 = wrapper
                                .getLayoutParams();
                        params2.height = screenWidth / 2 - 10;
                        wrapper.setLayoutParams(params2);
                    }

                    final VideoModel video = article.getVideoModel();
                    playIconRight.setVisibility(View.GONE);
                    if (video != null) {
                        // has a video
                        playIconRight.setVisibility(View.VISIBLE);
                        playIconRight
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        if (listener != null) {
                                            listener.onMediaSelected(article,
                                                    video);
                                        }
                                    }
                                });
                    }
                    // The right cell reports column 1.
                    rightItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (listener != null) {
                                listener.onItemClicked(position, 1);
                            }
                        }
                    });
                } else {
                    // INVISIBLE keeps the right slot's width, so a lone left cell does not stretch
                    // across the row.
                    rightItem.setVisibility(View.INVISIBLE);
                }

                // Runs after the third-article block, so for a complete group the right slot
                // always ends up showing banner artwork. The text area under it is hidden, the
                // background is the premium or basic banner depending on the premium flag, and
                // this click listener replaces any set above while still reporting column 1.
                if (item.isComplete()) {
                    rightItem.setVisibility(View.VISIBLE);
                    bottomRight.setVisibility(View.INVISIBLE);

                    if (premium) {
                        squareRight
                                .setBackgroundResource(R.drawable.minni_banner_premium);
                    } else {

                        squareRight
                                .setBackgroundResource(R.drawable.minni_banner_basic);
                    }
                    rightItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (listener != null) {
                                listener.onItemClicked(position, 1);
                            }
                        }
                    });
                }
            }
        } else {
            // Footer row: all data views are hidden, and the more-button area shows either the
            // error state or the loading state.
            moreButtonLayout.setVisibility(View.VISIBLE);
            leftItem.setVisibility(View.GONE);
            rightItem.setVisibility(View.GONE);
            featureRow.setVisibility(View.GONE);
            Button retryButton = (Button) view
                    .findViewById(R.id.news_row_more_btn_retry);
            ProgressBar moreProgressBar = (ProgressBar) view
                    .findViewById(R.id.news_row_more_progress_bar);
            // text to show if error
            TextView moreText = (TextView) view
                    .findViewById(R.id.news_row_more_text);

            // On error, the footer shows the unable-to-connect text and a retry button that calls
            // onRefresh. Otherwise it shows a progress bar with the loading text and hides the
            // button.
            if (hasError) {
                moreProgressBar.setVisibility(View.GONE);
                moreText.setText(activity
                        .getString(R.string.download_unable_connect));
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                });
            } else {
                // if is loading
                moreProgressBar.setVisibility(View.VISIBLE);
                moreText.setText(activity.getString(R.string.loading));
                retryButton.setVisibility(View.GONE);
            }

        }
        // Return the completed view to render on screens
        return view;
    }

    public void setLoadError(boolean hasError) {
        this.hasError = hasError;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it change what getView
     * binds.
     */
    public List<NewsArticleGroup> getItems() {
        return items;
    }

    public void setSubscribed(boolean premium) {
        this.premium = premium;
    }

    /**
     * Adds the large image URL for featured articles and the small one for all others. An article
     * with an empty gallery adds nothing, so indices count images, not articles. Example: groups
     * [A featured with image], [B with image, C without] give [galleryUrl+A large, galleryUrl+B
     * small].
     */
    private void collectImageUrl(NewsArticleModel item) {
        GalleryModel gallery = item.getGallery();
        String imageThumbnailPath;
        if (gallery.getChildren().size() > 0) {
            ImageModel image = gallery.getImage(Integer.valueOf(0));
            if (item.isFeatured()) {
                imageThumbnailPath = galleryUrl + image.getLargeImageUrl();
            } else {
                imageThumbnailPath = galleryUrl + image.getSmallImageUrl();
            }
            imageUrls.add(imageThumbnailPath);

        }
    }

    /**
     * Finds the index of a URL that was just loaded into memory and acts only at fixed indices. At
     * the listed ones it asks the VM to collect garbage. At 100, 150 or 200 it recycles an earlier
     * band of cached bitmaps. indexOf is linear and returns the first match, so a repeated URL
     * always counts at its first index.
     */
    private void checkMemoryAt(String imageUrl) {

        if (imageUrls != null && imageUrls.size() > 0) {
            int index = imageUrls.indexOf(imageUrl);
            if (index > -1) {
                if (index == 5 || index == 10 || index == 15
                        || index == 20 || index == 30
                        || index == 40 || index == 60
                        || index == 75 || index == 90
                        || index == 120 || index == 165
                        || index == 185) {
                    System.gc();
                }
                // Example: loading the image at index 150 calls freeBitmaps(20, 60), which
                // releases the bitmaps at indices 20 through 59. The end index is exclusive.
                if (index == 100 && !imagesFreed) {
                    imagesFreed = true;
                    freeBitmaps(0, 20);
                } else if (index == 150 && !imagesFreed) {
                    imagesFreed = true;
                    freeBitmaps(20, 60);
                } else if (index == 200 && !imagesFreed) {
                    imagesFreed = true;
                    freeBitmaps(60, 120);
                }
            }
        }
    }

    /**
     * Swaps only the list reference. Unlike resetItems, it does not rebuild imageUrls, so the
     * freeing ranges and the onSuccess matching keep using the old URLs until refreshImageUrls is
     * called.
     */
    public void setItems(List<NewsArticleGroup> items) {
        this.items = items;
    }

    /**
     * Tries three sources in order: the in-memory map, then a fresh file in FileObjectCache, then
     * a queued download. It returns the placeholder whenever imagesFreed is set or the image is
     * not available yet. It runs on whatever thread calls getView.
     */
    private Bitmap loadBitmap(String imageUrl) {
        if (imagesFreed) {
            return placeholderBitmap;
        }
        // first try via memory
        if (bitmapCache.containsKey(imageUrl)) {
            // A hit returns the stored value directly, so the file cache is not consulted again
            // for that URL.
            return bitmapCache.get(imageUrl);
        }
        // second try is to access the file cache
        if (FileObjectCache.getInstance().isFresh(imageUrl)) {
            // The bitmap is fetched from the file cache on the calling thread and stored before
            // checkMemoryAt runs. The bands freed at 100, 150 and 200 never include the index
            // being loaded, so the value read back below is still in the map.
            bitmapCache.put(imageUrl, FileObjectCache.getInstance().getBitmap(
                    imageUrl));
            checkMemoryAt(imageUrl);
            return bitmapCache.get(imageUrl);
        }
        // The isQueued check keeps repeated getView calls for the same row from queueing the same
        // URL again before the first download finishes.
        if (!FileObjectCache.getInstance().isQueued(imageUrl)) {
            FileObjectCache.getInstance().enqueue(imageUrl, this, true);
        }
        return placeholderBitmap;
    }

    /**
     * The gallery base of the model this grid shows, news or trends, or "" when it has none.
     */
    private String readGalleryUrl() {
        String url = (newsMode ? TrendTrackerModel.getModel().getNews() : TrendTrackerModel.getModel().getTrends()).getGalleryUrl();
        return url == null ? "" : url;
    }

    /**
     * Replaces the list with newItems rather than appending to it, then rebuilds imageUrls. A null
     * newItems throws at size().
     */
    public void resetItems(List<NewsArticleGroup> newItems) {
        String msg = "addListData " + newItems.size();

        items = newItems;
        refreshImageUrls();

    }

    /**
     * Discards the old list and re-collects the URLs of every group in order, re-reading
     * galleryUrl first so that the keys use the current prefix. It must run after items changes if
     * index-based freeing and onSuccess matching are to follow the new data.
     */
    public void refreshImageUrls() {
        imageUrls = new ArrayList<String>();
        galleryUrl = readGalleryUrl();
        for (NewsArticleGroup item : items) {
            if (item.hasFirst()) {
                collectImageUrl(item.getFirst());
            }
            if (item.hasSecond()) {
                collectImageUrl(item.getSecond());
            }
            if (item.hasThird()) {
                collectImageUrl(item.getThird());
            }
        }
    }

    /**
     * Frees indices from start up to but not including end, skipping any index at or beyond the
     * list size. Example: freeBitmaps(0, 20) with 12 URLs frees indices 0 to 11. Freed entries are
     * removed from the map, so the next getView reloads them from the file cache.
     */
    public void freeBitmaps(int start, int end) {
        String imageUrl;
        Bitmap bitmap;
        int size = imageUrls.size();

        for (int i = start; i < end; i++) {
            if (size > i) {
                imageUrl = imageUrls.get(i);
                if (bitmapCache.containsKey(imageUrl)) {
                    bitmap = bitmapCache.get(imageUrl);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmapCache.remove(imageUrl);
                    }
                }
            }
        }

        // Clears the flag set by checkMemoryAt, so loadBitmap serves real bitmaps again once this
        // call returns.
        imagesFreed = false;
    }

    @Override
    public void onProgress(String arg0, int arg1) {

    }

    @Override
    public void onSuccess(String url) {
        if (imageUrls != null && imageUrls.size() > 0) {
            int index = imageUrls.indexOf(url);
            if (index > -1) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            notifyDataSetChanged();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(String url, Exception e) {

    }

}
