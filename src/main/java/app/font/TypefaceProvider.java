/*
 * Picks a font asset for a Typeface style constant, loads it through TypefaceCache and sets it on
 * a TextView.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceProvider {

    public static Typeface getTypefaceForStyle(Context context, int style) {
        Typeface typeFace;
        // BOLD and ITALIC both get the bold asset; any other value, BOLD_ITALIC included, gets the
        // light one.
        if (style == Typeface.BOLD) {
            typeFace = TypefaceCache.getTypeface(context, "raleway_bold.ttf");
        } else if (style == Typeface.ITALIC) {
            typeFace = TypefaceCache.getTypeface(context, "raleway_bold.ttf");
        } else {
            typeFace = TypefaceCache.getTypeface(context, "montserrat_light.ttf");
        }
        return typeFace;
    }

    public static void applyTypeface(Context context, TextView textView, int style) {
        Typeface typeFace = getTypefaceForStyle(context, style);
        // A null view or a failed load leaves the view's typeface unchanged.
        if (typeFace != null && textView != null) {
            textView.setTypeface(typeFace);
        }
    }

}
