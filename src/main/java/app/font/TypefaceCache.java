/*
 * Loads font assets by path once per process and keeps them in a map, with every lookup
 * synchronized on that map.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
	private final static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface getTypeface(Context context, String path) {
		synchronized (cache) {
			if (!cache.containsKey(path)) {
				Typeface typeface;
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), path);
					cache.put(path, typeface);
				} catch (Exception e) {
					// A failed load caches nothing, so a later call tries again.
					return null;
				}
			}
			return cache.get(path);
		}
	}
}
