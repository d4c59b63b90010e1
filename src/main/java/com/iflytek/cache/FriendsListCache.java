package com.iflytek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A set of values kept under each key, persisted in shared preferences. */
public final class FriendsListCache
{
	private static final String PREFS_NAME = "friends_list_cache";

	private FriendsListCache()
	{
	}

	private static SharedPreferences prefs()
	{
		return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The friends list kept under key in the lasting cache (the "my page" keeps the Weibo friends
	 * there as "list_type_tencfds" / "list_type_sinafds"), or null.
	 */
	public static com.iflytek.http.protocol.querydymlist.WeiboFriends getFriends(String key)
	{
		Object obj = CacheForEverHelper.getObject(FRIENDS_PREFIX + key, null);
		return obj instanceof com.iflytek.http.protocol.querydymlist.WeiboFriends
				? (com.iflytek.http.protocol.querydymlist.WeiboFriends) obj : null;
	}

	/** Keeps friends under key (read back by getFriends), in place of what was there. */
	public static boolean saveFriends(String key, com.iflytek.http.protocol.querydymlist.WeiboFriends friends)
	{
		return CacheForEverHelper.putToDisk(FRIENDS_PREFIX + key, friends, -1);
	}

	private static final String FRIENDS_PREFIX = "main_page_";

	/** Adds value to the set under key. */
	public static synchronized void put(String key, String value)
	{
		SharedPreferences sp = prefs();
		Set<String> values = new HashSet<String>(sp.getStringSet(key, Collections.<String>emptySet()));
		if (values.add(value))
		{
			sp.edit().putStringSet(key, values).apply();
		}
	}

	/** Takes value out of the set under key. */
	public static synchronized void remove(String key, String value)
	{
		SharedPreferences sp = prefs();
		Set<String> values = new HashSet<String>(sp.getStringSet(key, Collections.<String>emptySet()));
		if (values.remove(value))
		{
			sp.edit().putStringSet(key, values).apply();
		}
	}

	/** Drops the whole set under key. */
	public static synchronized void clear(String key)
	{
		prefs().edit().remove(key).apply();
	}

	/** Adds caller to the set under prefix + status and takes it out of the other sets under prefix. */
	private static synchronized void putStatus(String prefix, String status, String caller)
	{
		SharedPreferences sp = prefs();
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, ?> e : sp.getAll().entrySet())
		{
			if (e.getKey().startsWith(prefix) && e.getValue() instanceof Set)
			{
				Set<String> values = new HashSet<String>(sp.getStringSet(e.getKey(), Collections.<String>emptySet()));
				if (values.remove(caller))
				{
					editor.putStringSet(e.getKey(), values);
				}
			}
		}
		Set<String> target = new HashSet<String>(sp.getStringSet(prefix + status, Collections.<String>emptySet()));
		target.add(caller);
		editor.putStringSet(prefix + status, target);
		editor.apply();
	}

	/** Notes the DIY ring status ("1": open) of caller. */
	public static void saveDiyRingStatus(String status, String caller)
	{
		putStatus("diy_ring_status_", status, caller);
	}

	/** Notes the colour ring status ("1": open) of caller. */
	public static void saveRingStatus(String status, String caller)
	{
		putStatus("ring_status_", status, caller);
	}
}
