/*
 * Replaces the first occurrence of find, or only deletes it when replace is null.
 */
package app.crypto;

public class StringReplacer {
	public static final String replaceFirst(String original, String find, String replace) {
		int index = original.indexOf(find);
		int stringLen = find.length();
		// An empty find matches at index 0, so replaceFirst("abc", "", "x") gives "xabc".
		if (index >= 0) {
			StringBuffer returnBuffer = new StringBuffer(original);
			returnBuffer.delete(index, index + stringLen);
			if (replace != null)
				returnBuffer.insert(index, replace);
			return returnBuffer.toString();
		} else
			return original;
	}
}
