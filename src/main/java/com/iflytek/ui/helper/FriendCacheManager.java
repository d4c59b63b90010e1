/*
 * A lazily created singleton that drops one cached friend list per network, each selected by its
 * list-type key.
 */
package com.iflytek.ui.helper;

import com.iflytek.cache.FriendsListCache;

/**
 * 微博好友缓存：退出登录时清掉腾讯、新浪的好友列表。
 */
public final class FriendCacheManager
{
	private static FriendCacheManager sInstance;

	private FriendCacheManager()
	{
	}

	public static synchronized FriendCacheManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new FriendCacheManager();
		}
		return sInstance;
	}

	public void clearTencentCache()
	{
		FriendsListCache.clear("list_type_tencfds");
	}

	public void clearSinaCache()
	{
		FriendsListCache.clear("list_type_sinafds");
	}
}
