/*
 * Shows one image full screen: a placeholder is drawn first, then ScalableCachedImageView loads
 * the URL from the "url_tag" extra and reports back here, and the progress bar is hidden when the
 * bitmap has loaded.
 */
package com.sellalin.trendtracker.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import net.zallaria.BitmapCallback;

import com.sellalin.common.widget.ScalableCachedImageView;

/**
 * 
 * NewsArticleLargeImageView can be used to show the news article representative
 * image in its largest form
 * 
 */

public class NewsArticleLargeImageView extends BaseView implements BitmapCallback {
	    
	 /**
	  * Hidden only in onBitmapLoaded, so it stays visible when no url_tag is given and no load
	  * starts.
	  */
	 private ProgressBar progressBar = null;
	 
	 @Override
	 protected void onCreate(Bundle b) {
	    	super.onCreate(b);
	        
	    	hideTitle();
	        setContentView(R.layout.article_large_image_view);

	        // setup image display
	        ScalableCachedImageView iv;
	        iv = (ScalableCachedImageView) findViewById(R.id.news_article_large_image);
	        iv.setImageResource(R.drawable.dummy_news_icon_large);
	        iv.setImageCacheObserver(this);
	        iv.setLoadingAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	        progressBar = (ProgressBar) findViewById(R.id.news_article_large_progress);

	        String urlTag = getIntent().getStringExtra("url_tag");

	        // Without a url_tag the large placeholder stays and no load is requested.
	        if (urlTag != null) {
	            iv.loadImage(urlTag, R.drawable.dummy_news_icon_full_screen, this);
	        }
	    }

	@Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // The view change is posted to the UI thread because the callback can come from the image
        // loader.
        runOnUiThread(new Runnable() {
   		 	
            @Override
            public void run() {
            	if (progressBar != null) {
            		progressBar.setVisibility(View.GONE);
            	}
            }
        });
    }

	
}
