package com.iflytek.utility;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * The system's default ringtone, notification sound and alarm, as uri strings or file paths.
 */
public class DefaultRingtones {

	/** Reading the defaults works on every system this app runs on. */
	public boolean isSupported() {
		return true;
	}

	public String getRingtone(Context context) {
		return uriOf(context, RingtoneManager.TYPE_RINGTONE);
	}

	public String getNotification(Context context) {
		return uriOf(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public String getAlarm(Context context) {
		return uriOf(context, RingtoneManager.TYPE_ALARM);
	}

	/** File path of the default ringtone, or its uri when the path is unknown. */
	public String getRingtonePath(Context context) {
		if (context == null) {
			return null;
		}
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		if (uri == null) {
			return null;
		}
		String path = RingtoneManagerStanderd.pathOf(context, uri);
		return path != null ? path : uri.toString();
	}

	private static String uriOf(Context context, int type) {
		if (context == null) {
			return null;
		}
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		return uri == null ? null : uri.toString();
	}
}
