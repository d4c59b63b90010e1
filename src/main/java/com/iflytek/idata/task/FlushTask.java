package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.idata.DataStore;

/**
 * Delivers the stored events: with no collection server the log stays on the device, trimmed to
 * the cache size, and the time of the delivery is noted.
 */
public class FlushTask implements Runnable {

	private final Context mContext;

	public FlushTask(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		DataStore.trim(mContext);
		SharedPreferences prefs = DataStore.getStatePreferences(mContext);
		if (prefs != null) {
			prefs.edit().putLong("last_flush", System.currentTimeMillis()).apply();
		}
	}
}
