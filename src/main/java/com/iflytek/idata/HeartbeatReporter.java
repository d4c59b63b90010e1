package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Notes each background heartbeat (count and time) in the state preferences.
 */
public final class HeartbeatReporter {

	private HeartbeatReporter() {
	}

	public static void report(Context context) {
		SharedPreferences prefs = DataStore.getStatePreferences(context);
		if (prefs != null) {
			prefs.edit()
					.putLong("last_heartbeat", System.currentTimeMillis())
					.putInt("heartbeat_count", prefs.getInt("heartbeat_count", 0) + 1)
					.apply();
		}
	}
}
