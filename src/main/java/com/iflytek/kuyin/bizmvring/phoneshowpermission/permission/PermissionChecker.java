/*
 * Thin wrapper over an IPermissionOpen. Each method passes the context to the matching open method
 * and returns its answer unchanged.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission.permission;

import android.content.Context;

import com.iflytek.phoneshow.permission.IPermissionOpen;

/**
 * 权限页各步骤的"一键设置"：打开本机系统对应的设置页，打开了回答 true
 */
public class PermissionChecker {

    /**
     * Used without a null check, so it must be non-null. PermissionManager gets one from
     * PhoneShowPermissionHelper.
     */
    private IPermissionOpen mPermissionOpen;

    public PermissionChecker(IPermissionOpen permissionOpen) {
        mPermissionOpen = permissionOpen;
    }

    public boolean openAutoStartSetting(Context context) {
        return mPermissionOpen.openAutoStartPermissionActivity(context);
    }

    public boolean openFloatWindowSetting(Context context) {
        return mPermissionOpen.openFloatWindowPermissionActivity(context);
    }

    public boolean openWhiteListSetting(Context context) {
        return mPermissionOpen.openWhiteNameListPermissionActivity(context);
    }

    public boolean openContactsSetting(Context context) {
        return mPermissionOpen.openContactPermissionActivity(context);
    }
}
