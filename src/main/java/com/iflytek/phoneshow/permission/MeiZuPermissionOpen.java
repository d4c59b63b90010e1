/*
 * Sends every permission request to the Flyme SHOW_APPSEC screen, passing this app's package name
 * under each of the three keys withPackage sets. Only hasAutoStartPermission and hasWhiteNameList
 * are overridden; the other has methods come from CommonPermissionOpen.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.CommonPermissionOpen;

/**
 * Meizu: every permission of the app in the Flyme security app page; no separate white list screen.
 */
public class MeiZuPermissionOpen extends CommonPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        // Each call builds a new Intent; if the Flyme screen cannot start, the system app details
        // screen is tried next.
        return PermissionIntents.start(context,
                PermissionIntents.withPackage(new Intent("com.meizu.safe.security.SHOW_APPSEC"), context),
                PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return PermissionIntents.start(context,
                PermissionIntents.withPackage(new Intent("com.meizu.safe.security.SHOW_APPSEC"), context),
                PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // No fallback here: returns false when the Flyme screen cannot be started.
        return PermissionIntents.start(context,
                PermissionIntents.withPackage(new Intent("com.meizu.safe.security.SHOW_APPSEC"), context));
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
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
