/*
 * Decides the session when the app comes to the foreground, using the last stretch's end time and
 * session id from the state preferences. It then records the new start time, which PauseTask later
 * uses to compute the stretch's duration.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.idata.DataStore;
import com.iflytek.idata.config.AppConfig2;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.idata.util.SystemUtils;

/**
 * The app came to the foreground: a new session starts unless the last foreground stretch ended
 * less than AppConfig2.connectTimeout ago.
 */
public class ResumeTask implements Runnable {

	private final Context mContext;

	public ResumeTask(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		SharedPreferences prefs = DataStore.getStatePreferences(mContext);
		if (prefs == null) {
			return;
		}
		// 0 when no stretch has ended yet, which forces the new-session branch.
		long lastEnd = prefs.getLong(DataKeys.END_MILLIS, 0);
		String lastSession = prefs.getString(DataKeys.SESSION_ID, null);
		// With connectTimeout 30000, a last end of 100000 and now 120000, the gap is 20000, which
		// is under 30000, so the old session continues.
		if (lastSession != null && lastEnd > 0 && now - lastEnd < AppConfig2.connectTimeout) {
			AppConfig2.sessionId = lastSession;
		} else if (AppConfig2.sessionId == null || AppConfig2.sessionId.equals(lastSession)) {
			AppConfig2.sessionId = SystemUtils.generateUuid();
		}
		// PauseTask falls back to this value when no start time is stored.
		AppConfig2.lastConfigVersion = now;
		prefs.edit()
				.putLong(DataKeys.START_MILLIS, now)
				.putString(DataKeys.SESSION_ID, AppConfig2.sessionId)
				.apply();
	}
}
