/*
 * Maps the Letv permission screens: floating window and auto start each launch a component of the
 * Letv safe app through PermissionIntents.start, while the contact and white list methods launch
 * nothing and return false. The has methods report the same split.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;

/**
 * Letv: auto start in the Letv safe centre boot manager and the floating window in its permission manager; no contact or white list screen.
 */
public class LetvPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        // Tries the PermissionAndApps screen first and falls back to the system app details
        // screen; false only when neither can be started.
        return PermissionIntents.start(context,
                PermissionIntents.component("com.letv.android.letvsafe/.PermissionAndApps"),
                PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        return PermissionIntents.start(context,
                PermissionIntents.component("com.letv.android.letvsafe/.AutobootManageActivity"));
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean hasContactPermisson() {
        return false;
    }

    @Override
    public boolean hasFloatWindowPermission() {
        return true;
    }

    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    @Override
    public boolean hasWhiteNameList() {
        return false;
    }
}
