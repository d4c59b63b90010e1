package com.iflytek.ui.helper;

import android.content.Context;

/**
 * Remembers which free offers (by activity id) have been shown to the user, so each is offered once.
 */
public final class FreeTipsHelper {

	private static final String PREFS = "free_tips_shown";

	private FreeTipsHelper() {
	}

	public static boolean isShown(Context context, String actId) {
		if (context == null || actId == null) {
			return false;
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(actId, false);
	}

	public static void markShown(Context context, String actId) {
		if (context == null || actId == null) {
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(actId, true).apply();
	}
}
