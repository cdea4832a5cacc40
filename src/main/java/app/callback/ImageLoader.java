/*
 * Contract for loading the image at a URL into an ImageView.
 */
package app.callback;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
	void load(Context context, String url, ImageView target);
}
