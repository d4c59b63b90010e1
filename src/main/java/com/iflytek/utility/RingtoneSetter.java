package com.iflytek.utility;

import android.content.Context;

/**
 * Sets a file as the default ringtone, sms sound or alarm (RingtoneManagerEnhanced). When a
 * security app that guards the system settings is installed, a refusal is expected and logged.
 */
public final class RingtoneSetter {

	private RingtoneSetter() {
	}

	private static boolean done(boolean ok, boolean guarded, String what) {
		if (!ok && guarded) {
			LogUtils.warn("RingtoneSetter", what + " refused; a security app guards the settings");
		}
		return ok;
	}

	public static boolean setRingtone(Context context, String path, String name, boolean guarded) {
		return done(RingtoneManagerEnhanced.setRingtone(context, path, name), guarded, "ringtone");
	}

	public static boolean setPhoneRing(Context context, String path, String name, boolean guarded) {
		return setRingtone(context, path, name, guarded);
	}

	public static boolean setSms(Context context, String path, String name, boolean guarded) {
		return done(RingtoneManagerEnhanced.setSmsAudio(context, path, name), guarded, "sms sound");
	}

	public static boolean setAlarm(Context context, String path, String name, boolean guarded) {
		return done(RingtoneManagerEnhanced.setAlarm(context, path, name), guarded, "alarm");
	}
}
