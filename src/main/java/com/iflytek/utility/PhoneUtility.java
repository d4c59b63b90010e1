package com.iflytek.utility;

import android.media.RingtoneManager;

import com.iflytek.ui.MyApplication;

/** What the phone lets the app set. */
public class PhoneUtility {

    /** True when the phone has a notification sound setting the app can read (and so set). */
    public static boolean isNotifiRingSupported() {
        MyApplication app = MyApplication.getInstance();
        return app != null
                && RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION) != null;
    }
}
