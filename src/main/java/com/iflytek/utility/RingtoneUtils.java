package com.iflytek.utility;

import android.content.Context;

/**
 * 把下载的铃声文件设为来电铃声、短信铃声、通知铃声、闹钟或某个联系人的铃声。
 * check 为 true 时（手机上装着会拦截系统设置的安全软件），设置后再读一次系统设置，确认真的生效了才算成功。
 */
public final class RingtoneUtils {

	private RingtoneUtils() {
	}

	public static boolean setRingtone(Context context, String path, String title, boolean check) {
		boolean ok = RingtoneManagerEnhanced.setRingtone(context, path, title);
		return ok && (!check || RingtoneManagerEnhanced.isRingtoneApplyed(context, path, title));
	}

	public static boolean setSmsRing(Context context, String path, String title, boolean check) {
		boolean ok = RingtoneManagerEnhanced.setSmsAudio(context, path, title);
		return ok && (!check || RingtoneManagerEnhanced.isNotificationApplyed(context, path, title));
	}

	/** The notification sound; on the phone it is the same setting as the SMS sound. */
	public static boolean setNotifyRing(Context context, String path, String title, boolean check) {
		return setSmsRing(context, path, title, check);
	}

	public static boolean setAlarmRing(Context context, String path, String title, boolean check) {
		boolean ok = RingtoneManagerEnhanced.setAlarm(context, path, title);
		return ok && (!check || RingtoneManagerEnhanced.isAlarmApplyed(context, path, title));
	}

	/** Sets the file as the ringtone of the contact with id contactId (the check has nothing to read back). */
	public static boolean setContactRingtone(Context context, String path, String title, String contactId,
			boolean check) {
		return RingtoneManagerStanderd.setSpecifyRing(context, path, title, contactId);
	}
}
