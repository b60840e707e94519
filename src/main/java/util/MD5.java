/*
 * Hashes the buffer window with the JDK MessageDigest, taking a new instance on every call so that
 * concurrent callers share no digest state.
 */
package util;

import com.reve.utils.bytearray.ByteArrayBuffer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * The 16-byte MD5 of data[offset .. offset + length).
	 */
	public static byte[] digest(ByteArrayBuffer buffer) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(buffer.data, buffer.offset, buffer.length);
			return md5.digest();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to support MD5, so the checked exception is only
			// rethrown unchecked for callers.
			throw new IllegalStateException(e);
		}
	}
}
