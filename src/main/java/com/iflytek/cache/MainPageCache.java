package com.iflytek.cache;

import java.io.Serializable;

import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;

/**
 * 用户主页和好友列表的缓存：按键存在永久缓存里，写入即落盘。
 */
public final class MainPageCache
{
	private static final String KEY_PREFIX = "main_page_";

	private MainPageCache()
	{
	}

	/** The main page kept under key, or null. */
	public static QueryMainPageResult load(String key)
	{
		Object obj = CacheForEverHelper.getObject(KEY_PREFIX + key, QueryMainPageResult.class);
		return obj instanceof QueryMainPageResult ? (QueryMainPageResult) obj : null;
	}

	/** Keeps value under key, replacing what was there. */
	public static boolean save(Serializable value, String key)
	{
		return CacheForEverHelper.putToDisk(KEY_PREFIX + key, value, -1);
	}
}
