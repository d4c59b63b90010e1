package com.iflytek.utility;

/**
 * File names from paths and urls.
 */
public final class FileNameUtil {

	private FileNameUtil() {
	}

	/** Last segment of the url, without its query. */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		int q = url.indexOf('?');
		if (q >= 0) {
			url = url.substring(0, q);
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Last segment of the path without its extension. */
	public static String parseFileName(String path) {
		String name = getFileName(path);
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Hex MD5 of the text, usable as a file name. */
	public static String toHash(String text) {
		if (text == null) {
			return null;
		}
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] d = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
