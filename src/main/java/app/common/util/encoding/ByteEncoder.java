package app.common.util.encoding;

import android.util.Base64;

/**
 * Base64 text of binary data, on one line.
 */
public class ByteEncoder {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
