/*
 * Maps a path under the audio cache directory back to its disk-cache key and evicts that entry
 * from a 50 MB disk cache.
 */
package com.iflytek.cache;

import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DiskCache;

import java.io.File;

public final class CacheManager {
	public static CacheManager instance;

	private final String cacheDir;
	private final DiskCache diskCache;

	public CacheManager() {
		cacheDir = StoragePaths.getInstance().getAudioCacheDir();
		diskCache = new DiskCache(new File(cacheDir));
		diskCache.byteLimit = 50 * 1024 * 1024;
		diskCache.entryLimit = 1;
	}

	public static final void remove(String url) {

		if (null == instance || null == url || null == instance.diskCache) {
			return;
		}

		final String dir = instance.cacheDir;
		// Only paths under the cache directory count; with dir "/c/", the path "/c/a.mp3" gives
		// key "a.mp3".
		if (url.startsWith(dir)) {
			String key = url.substring(dir.length());
			instance.diskCache.remove(key);
			return;
		}

	}
}
