package com.iflytek.utility;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Reads where the system's current notification sound lives: its file path, or its uri when the
 * path is unknown; null when none is set.
 */
public class RingtoneFetcher {

	public String getNotificationPath(Context context) {
		return defaultPath(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	/** The file path (or uri) of the system default of the type, null when none is set. */
	static String defaultPath(Context context, int type) {
		if (context == null) {
			return null;
		}
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		String path = RingtoneManagerStanderd.pathOf(context, uri);
		return path != null ? path : uri.toString();
	}
}
