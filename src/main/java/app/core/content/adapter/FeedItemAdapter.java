/*
 * Binds a list of feed items to card views for a list widget. getView reuses a recycled view when
 * one is given and fills in the text and the premium mark. It then loads the image either straight
 * from the file cache or through a queued download whose result is posted back to the UI thread.
 * The image view's tag records which URL the card wants, so a download that finishes late only
 * lands on a card that still shows that item.
 */
package app.core.content.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.content.listener.ArticleVideoListener;

import com.sellalin.trendtracker.model.FeedItem;
import com.sellalin.trendtracker.view.R;

import java.util.List;

import net.zallaria.DownloadCallbackAdapter;
import net.zallaria.FileObjectCache;

/**
 * Shows feed items as cards: the section label, the headline, the image (its URL is the item's
 * date field) and the premium mark for flagged items. Images come through the file cache.
 */
public class FeedItemAdapter extends BaseAdapter {

	private final Activity activity;
	/**
	 * Kept by reference, so getItems hands back the same list the adapter reads from.
	 */
	private final List<FeedItem> items;

	public FeedItemAdapter(Activity activity, List<FeedItem> items, ArticleVideoListener listener) {
		this.activity = activity;
		this.items = items;
	}

	public List<FeedItem> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list row id is the item's own id, widened to long.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only inflated when none is given; every field below
		// is therefore set again, so no value from an earlier item stays behind.
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.feed_item, parent, false);
		FeedItem item = items.get(position);
		((TextView) view.findViewById(R.id.feed_item_label)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.feed_item_headline)).setText(item.getHeadline());
		view.findViewById(R.id.feed_item_premium).setVisibility(item.isFlagged() ? View.VISIBLE : View.GONE);
		final ImageView image = (ImageView) view.findViewById(R.id.feed_item_image);
		final String url = item.getImageUrl();
		// The tag is the card's current URL; the download callback compares against it because a
		// recycled view may have moved on to another item.
		image.setTag(url);
		// Clears any bitmap left from the item this view showed before, so a card with no URL or a
		// pending download shows blank instead.
		image.setImageBitmap(null);
		if (url != null && url.length() > 0) {
			FileObjectCache cache = FileObjectCache.getInstance();
			// A fresh cache entry is shown at once. Otherwise the download is queued and the
			// bitmap is read back from the cache when it succeeds.
			if (cache.isFresh(url)) {
				image.setImageBitmap(cache.getBitmap(url));
			} else {
				cache.enqueue(url, new DownloadCallbackAdapter() {
					@Override
					public void onSuccess(String downloaded) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Example: a view shows item A, gets recycled for item B, then A's
								// download ends; the tag now holds B's URL, so A's image is not
								// drawn on B's card.
								if (url.equals(image.getTag())) {
									image.setImageBitmap(FileObjectCache.getInstance().getBitmap(url));
								}
							}
						});
					}
				}, false);
			}
		}
		return view;
	}
}
