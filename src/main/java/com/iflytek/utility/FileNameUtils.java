package com.iflytek.utility;

/**
 * File names made from urls and titles.
 */
public final class FileNameUtils {

	private static final String ILLEGAL = "[\\\\/:*?\"<>|\\r\\n\\t]";

	private FileNameUtils() {
	}

	/** A name unique to the url (hex MD5). */
	public static String fromUrl(String url) {
		return FileNameUtil.toHash(url);
	}

	/** The text with the characters a file name may not hold replaced by '_'. */
	public static String toFileName(String text) {
		if (text == null) {
			return null;
		}
		return text.replaceAll(ILLEGAL, "_").trim();
	}

	/** Last path segment without its extension. */
	public static String getBaseName(String path) {
		return FileNameUtil.parseFileName(path);
	}
}
