package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.utility.TimeUtil;

/**
 * Pages' offer tips show at most once a day: canShow answers true the first time it is asked on a
 * day, and then false until the next day.
 */
public final class TipShowHelper {

	private static final String PREFS = "tip_show";
	private static final String KEY_DAY = "last_tip_day";

	private TipShowHelper() {
	}

	public static boolean canShow(Context context) {
		if (context == null) {
			return false;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String today = TimeUtil.getCurrentYMD();
		if (today.equals(prefs.getString(KEY_DAY, null))) {
			return false;
		}
		prefs.edit().putString(KEY_DAY, today).apply();
		return true;
	}
}
