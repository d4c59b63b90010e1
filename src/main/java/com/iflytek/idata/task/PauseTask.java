package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.idata.DataStore;
import com.iflytek.idata.config.AppConfig2;
import com.iflytek.idata.config.DataKeys;

/**
 * The app left the foreground: the end and length of the foreground stretch are noted.
 */
public class PauseTask implements Runnable {

	private final Context mContext;

	public PauseTask(Context context) {
		mContext = context;
	}

	/** Runs the task on the calling thread. */
	public void execute() {
		run();
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		SharedPreferences prefs = DataStore.getStatePreferences(mContext);
		if (prefs == null) {
			return;
		}
		long start = prefs.getLong(DataKeys.START_MILLIS, AppConfig2.lastConfigVersion);
		prefs.edit()
				.putLong(DataKeys.END_MILLIS, now)
				.putLong(DataKeys.DURATION, Math.max(0, now - start))
				.putLong(DataKeys.START_MILLIS, -1)
				.apply();
	}
}
