/*
 * The bytes come from getBytes in the platform default charset, ASCII letters only.
 */
package util;

public class MediaUtils {
	/**
	 * The Bangla language code, as in MessageUtil.ivrLanguageList.
	 */
	public static final byte[] bangla = "bn".getBytes();
}
