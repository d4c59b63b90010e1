/*
 * Gives the screen width and height in pixels, read through DisplayUtil from the context's display
 * metrics.
 */
package com.iflytek.lib.utility;

import android.content.Context;

/**
 * Facts about the device's screen.
 */
public class DeviceInformation {

    public static int getDeviceWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int getDeviceHeight(Context context) {
        return DisplayUtil.getScreenHeight(context);
    }
}
