/*
 * Shows designers in a grid, each tile titled with the designer's name and showing a thumbnail
 * fetched by URL. getView asks loadThumbnail for a bitmap. loadThumbnail checks an in-memory map,
 * then the shared FileObjectCache, and otherwise queues a download and returns a placeholder.
 * onSuccess later refreshes the grid, and the tile is then redrawn from the now-fresh file cache.
 * imageKeys holds one thumbnail URL per row of the current list and must be rebuilt whenever that
 * list changes, because refreshes and memory trimming look URLs up in it.
 */
package app.ui.designer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.trendtracker.model.DesignerModel;
import com.sellalin.trendtracker.model.EventModel;
import com.sellalin.trendtracker.model.GalleryModel;
import com.sellalin.trendtracker.model.ImageModel;
import com.sellalin.trendtracker.model.SearchModel;
import com.sellalin.trendtracker.model.SearchSeasonModel;
import com.sellalin.trendtracker.view.R;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import app.ui.listener.DesignerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DesignerGridAdapter extends BaseAdapter implements DownloadCallback, Filterable {

    /**
     * The list currently displayed. The filter swaps in a new list, so row positions and imageKeys
     * refer to this one.
     */
    private List<DesignerModel> designers;
    /**
     * Unfiltered source for every filter pass. Both constructors set it to the same list object as
     * designers, so until a filter runs the two share one list.
     */
    private List<DesignerModel> allDesigners;
    private Filter filter;
    private Activity activity;

    private LinearLayout itemLayout;
    private ImageView thumbView;
    private TextView titleView;

    /**
     * Decoded thumbnails keyed by thumbnail URL. loadThumbnail adds entries, and freeBitmapMemory
     * and recycleBitmaps remove them.
     */
    private HashMap<String, Bitmap> bitmapCache;
    /**
     * Thumbnail URL for each row of designers, in the same order, so index i is the key for row i.
     */
    private List<String> imageKeys;
    /**
     * Set before a range is freed in runMemoryCheck and cleared again at the end of
     * freeBitmapMemory.
     */
    private boolean gcPending = false;

    /**
     * Returned for any thumbnail that is not yet in memory and has no fresh file-cache entry.
     */
    private Bitmap placeholder;

    private DesignerClickListener listener;

    /**
     * When true, thumbnails come from search and seasonId instead of the designer's own event
     * gallery.
     */
    private boolean seasonMode;
    private SearchModel search;
    private long seasonId;

    /**
     * Standard-mode constructor: seasonMode stays false and search stays null, so buildThumbUrl
     * uses each designer's event gallery.
     */
    public DesignerGridAdapter(Activity activity, List<DesignerModel> designers,
                               DesignerClickListener listener){

        this.activity = activity;
        this.designers = designers;
        this.allDesigners = designers;
        this.listener = listener;

        bitmapCache = new HashMap<>();
        // Decoded once per adapter and shared by every tile still waiting on a download.
        placeholder = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.dummy_news_icon_large);

        //Build list of image keys
        if(this.designers.size() > 0)
            buildImageKeys();
    }

    /**
     * Season-mode constructor: with seasonMode true, thumbnails come from the search gallery URL
     * and the event of the season matching seasonId.
     */
    public DesignerGridAdapter(Activity activity, List<DesignerModel> designers,
                               DesignerClickListener listener, SearchModel searchModel, boolean seasonMode, long seasonId){

        this.activity = activity;
        this.designers = designers;
        this.allDesigners = designers;
        this.listener = listener;
        this.search = searchModel;
        this.seasonMode = seasonMode;
        this.seasonId = seasonId;

        bitmapCache = new HashMap<>();
        placeholder = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.dummy_news_icon_large);

        //Build list of image keys
        if(this.designers.size() > 0)
            buildImageKeys();
    }

    public List<DesignerModel> getDesigners(){
        return designers;
    }

    /**
     * Narrows the grid to the designers whose name contains the text; empty text shows them all.
     */
    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so every call returns the same instance.
        if(filter != null)
            return filter;
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<DesignerModel> found = new ArrayList<>();
                // Matching is a case-insensitive substring test. Null or empty text matches every
                // name, so the full list comes back.
                String match = (text == null) ? "" : text.toString().toLowerCase();
                for(DesignerModel designer : allDesigners)
                {
                    // A null name is treated as empty, so it only matches empty text.
                    String name = (designer.getDesignerName() == null) ? "" : designer.getDesignerName();
                    if(name.toLowerCase().contains(match))
                        found.add(designer);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Filter calls this on the UI thread. designers becomes the new result list while
                // allDesigners stays intact.
                designers = (List<DesignerModel>) results.values;
                // Keys must follow the new row order, or refresh checks and memory trimming would
                // use the old positions.
                buildImageKeys();
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Recycles every cached bitmap, empties the map, then recycles the shared placeholder.
     */
    public void recycleBitmaps(){
        //Recycle all cached bitmaps and the placeholder
        if (bitmapCache != null && bitmapCache.size() > 0)
        {
            for(String key : bitmapCache.keySet())
            {
                Bitmap bitmap = bitmapCache.get(key);
                if(bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }

        if(placeholder != null)
            placeholder.recycle();

    }

    @Override
    public int getCount()
    {
        // A null list yields zero rows instead of an exception.
        if(designers != null)
            return designers.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return designers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when filtering changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // Reuses a recycled tile view when one is given and only inflates a new one otherwise.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.video_grid_item, parent, false);
        }

        // These fields are overwritten on each call and hold the views of the tile bound most
        // recently.
        titleView = convertView.findViewById(R.id.video_title);
        itemLayout = convertView.findViewById(R.id.video_grid_item);

        thumbView = convertView.findViewById(R.id.video_thumb);

        ImageView playView = convertView.findViewById(R.id.video_play);

        // Guards against a position past the end of the current list, for example after a filter
        // shrank it. In that case the view is returned unchanged.
        if(designers.size() > position)
        {
            DesignerModel designer = designers.get(position);

            titleView.setText(designer.getDesignerName());

            String thumbUrl = buildThumbUrl(designer);
            // Example: the first call for an uncached URL queues a download and shows the
            // placeholder. After onSuccess refreshes the grid, the file entry is fresh, so the
            // real bitmap is stored and shown.
            thumbView.setImageBitmap(loadThumbnail(thumbUrl));

            itemLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            // Passes the row position and always 0 as the second argument.
                            if(listener != null)
                                listener.onItemClick(position, 0);
                        }
                    }
            );
        }
        return convertView;
    }

    /**
     * Lookup order is the in-memory map, then a fresh file-cache entry copied into the map, then a
     * download queued only if one is not already pending.
     */
    private Bitmap loadThumbnail(String thumbUrl)
    {
        if(bitmapCache.containsKey(thumbUrl))
        {
            return (bitmapCache.get(thumbUrl));
        }
        else
        {
            //Try to read from File Cache
            if(FileObjectCache.getInstance().isFresh(thumbUrl))
            {
                //Add to cache
                bitmapCache.put(thumbUrl, FileObjectCache.getInstance().getBitmap(thumbUrl));

                //Memory Management
                runMemoryCheck(thumbUrl);

                return (bitmapCache.get(thumbUrl));
            }
            else if(!FileObjectCache.getInstance().isQueued(thumbUrl))
            {
                //Queue for download
                FileObjectCache.getInstance().enqueue(thumbUrl, this, true);
            }
        }
        // Both a newly queued URL and one already queued fall through to the placeholder.
        return (placeholder);
    }

    /**
     * Refreshes the grid only when the finished URL belongs to a current row. Downloads for other
     * URLs cause no redraw.
     */
    @Override
    public void onSuccess(final String url)
    {
        //Refresh only for images that belong to this adapter
        if(imageKeys != null && imageKeys.size() > 0 && imageKeys.indexOf(url) > -1)
        {
            try
            {
                // notifyDataSetChanged must run on the UI thread, so the refresh is posted there.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(String s, int i) {

    }

    /**
     * A failed download triggers no refresh, so the tile keeps showing the placeholder.
     */
    @Override
    public void onError(String s, Exception e) {

    }

    public void buildImageKeys()
    {
        imageKeys = new ArrayList<>();
        for(DesignerModel designer: designers)
        {
            imageKeys.add(buildThumbUrl(designer));
        }
    }

    /**
     * Returns an empty string in two cases: season mode with no search, and standard mode with an
     * empty gallery. In season mode with no matching season or event, the bare gallery URL is
     * returned.
     */
    private String buildThumbUrl(DesignerModel designer)
    {
        String url = "";

        if(seasonMode)
        {
            if(search != null)
            {
                String galleryUrl = search.getGalleryUrl();
                // The small size suffix is preferred, then large. If neither exists, the suffix
                // stays empty.
                String sizeExt = "";
                if(search.hasSize("small"))
                    sizeExt = search.getSizeSufix("small");
                else if(search.hasSize("large"))
                    sizeExt = search.getSizeSufix("large");


                url = galleryUrl;

                //Get Season
                SearchSeasonModel searchSeason = designer.getSearchSeason(seasonId);
                if(searchSeason != null)
                {
                    if(searchSeason.getSearchEvent() != null)
                    {
                        url = galleryUrl + searchSeason.getSearchEvent().getFormattedIconPath(sizeExt);
                    }
                }
            }
        }
        else
        {
            //Standard mode
            EventModel designerEvent = designer.getEvent();

            GalleryModel gallery = designerEvent.getGallery();
            // Only the first gallery image is used as the thumbnail.
            if(gallery.getImageIds().size() > 0)
            {
                ImageModel image = gallery.getImage(0);
                url = designerEvent.getGalleryUrl()+image.getSmallImageUrl();
            }
        }

        return url;
    }

    /**
     * Called each time a thumbnail enters the map. The URL's row index decides whether to request
     * garbage collection, free older rows, or do nothing.
     */
    private void runMemoryCheck(String url)
    {
        if (imageKeys != null && imageKeys.size() > 0)
        {
            int pos = imageKeys.indexOf(url);


            if (pos > -1)
            {
                // At these row indices System.gc() is only requested and nothing is freed.
                if (pos == 5 || pos == 10 || pos == 15 || pos == 20 || pos == 30 || pos == 40 ||
                        pos == 60 || pos == 75 || pos == 90 || pos == 120 || pos == 165 || pos == 185)
                {
                    System.gc();
                }

                // At rows 80, 130 and 180, earlier rows are dropped: indices 0–19, 20–59 and
                // 60–119 respectively, since stopPos is exclusive.
                if (pos == 80)
                {

                    // The freeing step is skipped if gcPending is already set. freeBitmapMemory
                    // resets the flag when it finishes.
                    if (!gcPending)
                    {

                        //Set this first before the clean up
                        gcPending = true;

                        //Run memory cleanup
                        freeBitmapMemory(0, 20);

                        System.gc();


                    }
                }
                else if (pos == 130)
                {
                    if (!gcPending)
                    {

                        gcPending = true;
                        freeBitmapMemory(20, 60);

                        System.gc();


                    }
                }
                else if (pos == 180)
                {
                    if (!gcPending)
                    {
                        gcPending = true;
                        freeBitmapMemory(60, 120);

                        System.gc();

                    }
                }
            }
        }
    }

    /**
     * Indices at or beyond the size of imageKeys are skipped. For example, with 50 rows,
     * freeBitmapMemory(20, 60) frees rows 20 through 49.
     */
    public void freeBitmapMemory(int startPos, int stopPos)
    {

        int mapSize = imageKeys.size();
        for(int i=startPos; i<stopPos; i++)
        {
            if(mapSize > i)
            {
                String imgUrl = imageKeys.get(i);
                if(bitmapCache.containsKey(imgUrl))
                {
                    Bitmap bitmap = bitmapCache.get(imgUrl);
                    // Only entries holding a live bitmap are removed. A null or already recycled
                    // entry stays in the map.
                    if(bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                        bitmapCache.remove(imgUrl);
                    }
                }
            }
        }

        // Cleared even when nothing was freed, so the next threshold can run.
        gcPending = false;
    }
}
