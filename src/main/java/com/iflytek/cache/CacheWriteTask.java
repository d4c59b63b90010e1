/*
 * Writes one key/value pair with a time-to-live into a cache store when run; any Throwable from
 * the store is caught, logged with the key and printed, so nothing escapes run.
 */
package com.iflytek.cache;

import com.iflytek.utility.LogUtils;

import java.io.Serializable;

import org.cache.store.CacheStore;

public final class CacheWriteTask implements Runnable
{
	private final String key;
	private final Serializable value;
	private final int ttl;
	private final CacheStore storage;

	public CacheWriteTask(String key, Serializable value, int ttl, CacheStore storage)
	{
		this.key = key;
		this.value = value;
		this.ttl = ttl;
		this.storage = storage;
	}

	@Override
	public final void run()
	{
		try
		{
			storage.put(key, value, ttl);
		}
		catch (Throwable e)
		{
			LogUtils.log("fgtian", "存储" + key + "失败");
			e.printStackTrace();
		}
	}

}
