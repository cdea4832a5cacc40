/*
 * An ImageView that fills itself from an image cache and, once it has a drawable, sets its height
 * from its width so the picture keeps its aspect ratio. loadImage takes one of two paths. When a
 * DownloadCallbackAdapter is set, it asks that adapter for the bitmap synchronously. Otherwise it
 * uses the shared FileObjectCache: a fresh entry is shown at once, and anything else is enqueued
 * for download with this view as the callback. Results come back through onBitmapLoaded, onSuccess
 * or onError, are posted to the UI thread of the Activity given to loadImage, and are passed on to
 * an optional observer. loadImage must run before any callback arrives, because hostActivity is
 * assigned only there.
 */
package com.sellalin.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.common.image.util.BitmapUtils;
import net.zallaria.BitmapCallback;
import net.zallaria.DownloadCallback;
import net.zallaria.DownloadCallbackAdapter;
import net.zallaria.FileObjectCache;

public class ScalableCachedImageView extends ImageView implements DownloadCallback, BitmapCallback {
	/**
	 * Activity whose UI thread shows cache results; each loadImage call replaces it, and it stays
	 * null until the first one.
	 */
	private Activity hostActivity = null;
	private DownloadCallbackAdapter imageCache = null;
	/**
	 * Bitmap this view read from FileObjectCache; recycleBitmap frees and clears it when the
	 * no-adapter path loads a new url.
	 */
	private Bitmap loadedBitmap = null;
	/**
	 * Url last passed to loadImage on the adapter path; while it is null, the default resource is
	 * shown before the request.
	 */
	private String imageUrl = null;
	private boolean rounded = false;
	private BitmapCallback imageCacheObserver = null;
	/**
	 * One-shot animation: startLoadingAnimation plays it once and then clears the field, so later
	 * images appear without it unless it is set again.
	 */
	private Animation loadingAnimation = null;
	
	public ScalableCachedImageView(Context act) {
		super(act);
	}
	public ScalableCachedImageView(Context act, AttributeSet attr) {
		super(act, attr);
	}
	public ScalableCachedImageView(Context act, AttributeSet attr, int i) {
		super(act, attr, i);
	}
	
    /**
     * Posts the change to the host activity's UI thread so the view is only touched there; a
     * non-null bitmap first plays the pending animation and is shown rounded by 5 when rounded is
     * set, while null clears the image.
     */
    private void setImageFromCache(final Bitmap bitmap) {
    	hostActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			if (bitmap != null) {
    				startLoadingAnimation();
    				setImageBitmap(rounded ? BitmapUtils.round(bitmap, 5) : bitmap);
    			} else {
    				setImageBitmap(null);
    			}
    		}
    	});
    }
    
	public DownloadCallbackAdapter getImageCache() {
		return imageCache;
	}
	public Animation getLoadingAnimation() {
		return loadingAnimation;
	}
	@Override
	protected void onMeasure(int measureSpecW, int measureSpecH) {
		Drawable d = getDrawable();
		if (d != null) {
			// height follows the width while keeping the drawable's aspect ratio
			int w = View.MeasureSpec.getSize(measureSpecW);
			// The height spec is ignored; for example, width 300 with a 400x200 drawable gives
			// ceil(300 * 200 / 400) = 150.
			int h = (int) Math.ceil((float) w * d.getIntrinsicHeight() / d.getIntrinsicWidth());
			setMeasuredDimension(w, h);
		} else {
			super.onMeasure(measureSpecW, measureSpecH);
		}
	}
	public void setImageCache(DownloadCallbackAdapter imageCache) {
		this.imageCache = imageCache;
	}
	public void setImageCacheObserver(BitmapCallback callback) {
		imageCacheObserver = callback;
	}
	public void setLoadingAnimation(Animation loadingAnimation) {
		this.loadingAnimation = loadingAnimation;
	}
	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}
	private void recycleBitmap() {
		// The image is cleared before the bitmap is recycled, so the view no longer draws the
		// bitmap being freed.
		setImageBitmap(null);
		if (loadedBitmap != null) {
			loadedBitmap.recycle();
			loadedBitmap = null;
		}
	}
	/**
	 * With an adapter, the default resource is shown only when no url was loaded before, and the
	 * new url is requested synchronously; the previous url is not requested again, so a late
	 * answer for it cannot replace the new image. Without an adapter, the old bitmap is recycled
	 * and this view detached from the shared cache before a fresh hit is shown directly or a
	 * download is enqueued.
	 */
	public void loadImage(String url, int defaultResourceId, Activity act) {
		this.hostActivity = act;
		if (imageCache != null) {
			if (imageUrl == null && defaultResourceId != 0) {
				this.setImageResource(defaultResourceId);
			}
			if (url != null) imageCache.requestBitmapSync(url, this);
			imageUrl = url;
		} else {
			recycleBitmap();
			FileObjectCache cache = FileObjectCache.getInstance();
			cache.detachCallback(this);
			// Only a fresh entry is shown directly; if getBitmap still returns null, the view
			// stays empty, because recycleBitmap already cleared it. A stale or absent entry shows
			// the default resource while the download runs.
			if (url != null && cache.isFresh(url)) {
				loadedBitmap = cache.getBitmap(url);
				if (loadedBitmap != null) {
					setImageBitmap(loadedBitmap);
					if (imageCacheObserver != null) imageCacheObserver.onBitmapLoaded(loadedBitmap);
				}
			} else {
				if (defaultResourceId != 0) setImageResource(defaultResourceId);
				if (url != null) cache.enqueue(url, this, true);
			}
		}
	}

	@Override
	public void onError(String id, Exception exception) {
		// The observer receives errors as a null bitmap, while the view keeps whatever it was
		// showing.
		if (imageCacheObserver != null) imageCacheObserver.onBitmapLoaded(null);
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		setImageFromCache(bitmap);
		// The image change is posted to the UI thread, but the observer is called at once on the
		// thread that delivered the bitmap.
		if (imageCacheObserver != null) imageCacheObserver.onBitmapLoaded(bitmap);
	}
	@Override
	public void onSuccess(String id) {
		// onSuccess receives only the id, so the bitmap is read back from the shared cache and
		// kept in loadedBitmap so it can be recycled later.
		loadedBitmap = FileObjectCache.getInstance().getBitmap(id);
		setImageFromCache(loadedBitmap);
		if (imageCacheObserver != null) imageCacheObserver.onBitmapLoaded(loadedBitmap);
	}
	@Override
	public void onProgress(String id, int percent) {}
	private void startLoadingAnimation() {
		if (loadingAnimation != null) this.startAnimation(loadingAnimation);
		loadingAnimation = null;
	}
}
