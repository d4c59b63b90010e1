/*
 * Targets the MIUI security centre: contacts and floating window share one four-step fallback
 * chain ending at the system app details screen, auto start opens a single component, and the
 * white list opens nothing. Each step goes through PermissionIntents.start, which stops at the
 * first screen that starts and returns false when none does.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;

import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.CommonPermissionOpen;

/**
 * MIUI: contacts and the floating window in the security centre permission editor, auto start in its auto-start manager; no white list screen.
 */
public class XiaoMiPermissionOpen extends CommonPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        // Order: PermissionsEditorActivity, then AppPermissionsEditorActivity, then the
        // APP_PERM_EDITOR action, each with the package name extras, then app details; this list
        // is identical to the floating window one, so keep both in step when editing either.
        return PermissionIntents.start(context,
                PermissionIntents.withPackage(PermissionIntents.component("com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity"), context),
                PermissionIntents.withPackage(PermissionIntents.component("com.miui.securitycenter/com.miui.permcenter.permissions.AppPermissionsEditorActivity"), context),
                PermissionIntents.withPackage(new Intent("miui.intent.action.APP_PERM_EDITOR"), context),
                PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return PermissionIntents.start(context,
                PermissionIntents.withPackage(PermissionIntents.component("com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity"), context),
                PermissionIntents.withPackage(PermissionIntents.component("com.miui.securitycenter/com.miui.permcenter.permissions.AppPermissionsEditorActivity"), context),
                PermissionIntents.withPackage(new Intent("miui.intent.action.APP_PERM_EDITOR"), context),
                PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // Only the AutoStartManagementActivity component is tried, without package name extras;
        // false when it cannot start.
        return PermissionIntents.start(context,
                PermissionIntents.component("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity"));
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
