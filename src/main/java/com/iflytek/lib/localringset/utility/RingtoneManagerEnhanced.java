package com.iflytek.lib.localringset.utility;

import android.content.Context;

/**
 * Sets a ring file as the phone's ringtone, SMS or notification sound, or alarm, through the app's
 * media-store ringtone helper. Each call answers 1 when set, 2 when it failed. throttle (the file is
 * a temporary copy the caller deletes afterwards) does not change how the sound is set.
 */
public final class RingtoneManagerEnhanced {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private RingtoneManagerEnhanced() {
    }

    private static int result(boolean ok) {
        return ok ? RESULT_SUCCESS : RESULT_FAILED;
    }

    public static int setRingtone(Context context, String path, String name, boolean throttle) {
        return result(com.iflytek.utility.RingtoneManagerEnhanced.setRingtone(context, path, name));
    }

    public static int setSmsAudio(Context context, String path, String name, boolean throttle) {
        return result(com.iflytek.utility.RingtoneManagerEnhanced.setSmsAudio(context, path, name));
    }

    public static int setNotification(Context context, String path, String name, boolean throttle) {
        return result(com.iflytek.utility.RingtoneManagerEnhanced.setSmsAudio(context, path, name));
    }

    public static int setAlarm(Context context, String path, String name, boolean throttle) {
        return result(com.iflytek.utility.RingtoneManagerEnhanced.setAlarm(context, path, name));
    }
}
