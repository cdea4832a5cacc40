package app.util;

import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links every match of the given pattern in a TextView to one fixed url.
 */
public class LinkifyHelper {
	/**
	 * scheme is compiled as a regex pattern, not treated as a literal string. Every match links to
	 * host, whatever text was matched.
	 */
	public static void addLinks(TextView target, String scheme, String host)
    {
        Linkify.TransformFilter filter = new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                // The matched text is discarded; every link points to the same host value.
                return (host);
            }
        };

        Linkify.addLinks(target, Pattern.compile(scheme), null, null, filter);
    }
}
