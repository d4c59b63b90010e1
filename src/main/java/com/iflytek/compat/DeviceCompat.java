package com.iflytek.compat;

import android.os.Build;

/**
 * What the platform of this device supports, where the app must act differently.
 */
public final class DeviceCompat {

    private DeviceCompat() {
    }

    /** Android 4.4 on: alarms set with set() may be deferred, exact ones need setExact(). */
    public static boolean isExactAlarmDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Before Android 4.4: set() fires at the time asked. */
    public static boolean isLegacyAlarmDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Android 7 on, where a file URI may no longer be handed to another app: the system cropper
     * picks its own output there, so it is given no output URI.
     */
    public static boolean supportsOutputUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
