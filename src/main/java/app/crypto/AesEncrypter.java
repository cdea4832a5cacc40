/*
 * Encrypts a string as UTF-8 with AES in CBC mode and PKCS5 padding, then turns the ciphertext
 * into text through ByteEncoder.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.common.util.encoding.ByteEncoder;

public class AesEncrypter {
	public static String encrypt(String text, boolean correctUrlEncode, String key, String iv) throws UnsupportedEncodingException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// Key and IV bytes use the platform default charset. AES needs 16, 24 or 32 key bytes and
		// a 16-byte IV; otherwise init throws a key or parameter exception that reaches the
		// caller.
		byte[] keyMaterial = key.getBytes();
		SecretKeySpec keySpec = new SecretKeySpec(keyMaterial, "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
		byte[] binary = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
			binary = cipher.doFinal(text.getBytes("UTF-8"));
		} catch (IllegalBlockSizeException e) {
			// Block-size and padding failures give null instead of an exception, so callers must
			// check the result.
			return null;
		} catch (BadPaddingException e) {
			return null;
		}
		// The ciphertext goes out as Base64 text, URL-encoded when asked.
		if (correctUrlEncode)
			return URLEncoder.encode(new String(ByteEncoder.encode(binary)), "UTF-8");
		else
			return new String(ByteEncoder.encode(binary));
	}
}
