/*
 * Maps local file paths to playback URLs in one in-memory map shared by the process.
 */
package com.iflytek.ringdiyclient.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 合成结果的播放地址缓存：以本地文件路径为键，同一段文字与主播再次试听时直接取回地址
 */
public class TTSUrlCache {

	private static TTSUrlCache mInstance;

	private final Map<String, String> mUrls = new HashMap<String, String>();

	private TTSUrlCache() {
	}

	public static synchronized TTSUrlCache getInstance() {
		if (mInstance == null) {
			mInstance = new TTSUrlCache();
		}
		return mInstance;
	}

	public synchronized void saveUrl(String path, String url) {
		// A pair with a null path or URL is dropped silently, so a key that was stored never maps
		// to null.
		if (path != null && url != null) {
			mUrls.put(path, url);
		}
	}

	/** 没有缓存时为null */
	public synchronized String getUrl(String path) {
		return path == null ? null : mUrls.get(path);
	}
}
