/*
 * Opens the overlay permission screen for this package. Returns false on a null context, on
 * systems before Android 6.0, or when starting the screen throws.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 系统的“显示在其他应用上层”设置页（Android 6.0起）
 */
public class OpenFloatWindowPermissionAble {

    /**
     * @return 打开了设置页时为true
     */
    public static boolean openFloatWindowActivity(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
