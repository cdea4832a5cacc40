/*
 * Callback that receives a decoded Bitmap once it has been loaded.
 */
package net.zallaria;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public void onBitmapLoaded( final Bitmap bitmap );
}
