package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.FileNameUtil;

import java.io.File;

/**
 * Looks up a local copy of a network address: a file named by the address's hash in the app's
 * cache directory "audiocache". Without such a copy the address itself is played.
 */
public final class UrlCache {

	private UrlCache() {
	}

	public static File getCacheDir(Context context) {
		return new File(context.getCacheDir(), "audiocache");
	}

	public static File getCacheFile(Context context, String url) {
		return new File(getCacheDir(context), FileNameUtil.toHash(url));
	}

	public static String getCachedUrl(Context context, String url) {
		if (context == null || url == null || !url.toLowerCase().startsWith("http")) {
			return url;
		}
		File f = getCacheFile(context, url);
		return (f.isFile() && f.length() > 0) ? f.getAbsolutePath() : url;
	}
}
