package com.iflytek.utility;

import java.util.Locale;

/**
 * Checks of file suffixes and urls.
 */
public final class FileSuffixUtils {

	private static final String[] SUPPORTED = {"mp3", "wav", "aac", "amr", "m4a", "ogg", "mid", "midi",
			"jpg", "jpeg", "png", "gif", "webp", "bmp", "mp4", "3gp"};

	private FileSuffixUtils() {
	}

	/** Suffix with its dot (".mp3"), "" when the name has none. */
	public static String getSuffix(String name) {
		return FileUtils2.getSuffix(name);
	}

	/** True when the name ends in one of the known media suffixes. */
	public static boolean hasValidSuffix(String name) {
		String ext = FileUtils2.getExtension(name).toLowerCase(Locale.US);
		if (ext.length() == 0) {
			return false;
		}
		for (String s : SUPPORTED) {
			if (s.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	public static boolean matchesSuffix(String name) {
		return hasValidSuffix(name);
	}

	public static boolean isSupportedFile(String name) {
		return hasValidSuffix(name);
	}

	/** True for gif and webp images, which need an animated loader. */
	public static boolean isSpecialFormat(String url) {
		String ext = FileUtils2.getExtension(url).toLowerCase(Locale.US);
		return "gif".equals(ext) || "webp".equals(ext);
	}

	public static boolean isNetworkUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim().toLowerCase(Locale.US);
		return u.startsWith("http://") || u.startsWith("https://");
	}

	public static boolean isNetUrl(String url) {
		return isNetworkUrl(url);
	}

	public static boolean isValidUrl(String url) {
		return isNetworkUrl(url) && url.trim().length() > "https://".length();
	}
}
