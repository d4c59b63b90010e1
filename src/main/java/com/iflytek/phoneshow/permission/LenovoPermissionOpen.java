/*
 * Only auto start has a target here: a boot speed screen in the safecenter package. Every other
 * open method returns false.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

public class LenovoPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        // No contacts screen is tried; false is returned at once.
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        boolean isOpen = false;
        Intent intent = new Intent();
        // Started only when both AppTools checks pass; any Throwable from startActivity leaves the
        // result false.
        intent.setClassName("com.lenovo.safecenter", "com.lenovo.performancecenter.performance.BootSpeedActivity");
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
        // Constant answers: only hasAutoStartPermission returns true, matching the one open method
        // that has a target.
        return false;
    }

    @Override
    public boolean hasFloatWindowPermission() {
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
