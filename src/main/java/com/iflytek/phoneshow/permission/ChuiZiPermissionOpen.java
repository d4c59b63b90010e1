/*
 * Serves every settings request except the white list by starting one security center package
 * through its launch intent; the white list is never opened. The contacts request reuses the float
 * window path. The has methods return fixed values rather than checking any grant.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

public class ChuiZiPermissionOpen implements IPermissionOpen {


    @Override
    public boolean openContactPermissonActivity(Context context) {
        return openFloatWindowPermissionActivity(context);
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        boolean isOpen = false;
        String packageName = "com.smartisanos.securitycenter";
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                // True only after startActivity returns; any Throwable it throws leaves the result
                // false.
                isOpen = true;
            }catch (Throwable e) {
            }
        }
        return isOpen;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        boolean isOpen = false;
        String packageName = "com.smartisanos.securitycenter";
        // Same launch intent as the float window case, so both requests land on the same start
        // screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                isOpen = true;
            }catch (Throwable e) {
            }
        }
        return isOpen;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean hasContactPermisson() {
        // Fixed answers: contacts, float window and auto start report true, and the white list
        // reports false.
        return true;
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
