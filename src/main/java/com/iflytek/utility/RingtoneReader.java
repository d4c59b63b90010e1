package com.iflytek.utility;

import android.content.Context;
import android.media.RingtoneManager;

/**
 * Reads the phone's current sounds, each as a file path (or uri when the path is unknown), null
 * when none is set. The SMS sound is the notification sound, which is where
 * {@link RingtoneManagerEnhanced#setSmsAudio} sets it.
 */
public class RingtoneReader {

	public String getCallRingtone(Context context) {
		return RingtoneFetcher.defaultPath(context, RingtoneManager.TYPE_RINGTONE);
	}

	public String getSmsRingtone(Context context) {
		return RingtoneFetcher.defaultPath(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public String getAlarmRingtone(Context context) {
		return RingtoneFetcher.defaultPath(context, RingtoneManager.TYPE_ALARM);
	}

	public String getNotificationRingtone(Context context) {
		return RingtoneFetcher.defaultPath(context, RingtoneManager.TYPE_NOTIFICATION);
	}
}
