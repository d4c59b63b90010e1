/*
 * Picks Samsung settings screens: contacts and floating window go straight to the system app
 * details screen, while auto start and the white list each try two smart manager components in
 * turn, returning false if neither opens.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;

import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.CommonPermissionOpen;

/**
 * Samsung: auto start and the white list in the smart manager, contacts and the floating window in the app details.
 */
public class SumsungPermissionOpen extends CommonPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        return PermissionIntents.start(context, PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return PermissionIntents.start(context, PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // The sm_cn AutoRunActivity is tried first; the sm dashboard is the fallback.
        return PermissionIntents.start(context,
                PermissionIntents.component("com.samsung.android.sm_cn/com.samsung.android.sm.ui.ram.AutoRunActivity"),
                PermissionIntents.component("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // Tries BatteryActivity in the sm package, then the same activity class hosted in the lool
        // package; with no app details fallback, both missing gives false.
        return PermissionIntents.start(context,
                PermissionIntents.component("com.samsung.android.sm/.ui.battery.BatteryActivity"),
                PermissionIntents.component("com.samsung.android.lool/com.samsung.android.sm.ui.battery.BatteryActivity"));
    }

    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    @Override
    public boolean hasWhiteNameList() {
        return true;
    }
}
