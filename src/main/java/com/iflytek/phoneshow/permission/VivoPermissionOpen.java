/*
 * Routes Vivo permission requests to the permission manager first and the iqoo.secure screens
 * second; contacts use only the system app details screen, and the white list opens nothing.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;

import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.CommonPermissionOpen;

/**
 * Vivo: floating window and background start-up in the i manager screens, contacts in the app details; no white list screen.
 */
public class VivoPermissionOpen extends CommonPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        return PermissionIntents.start(context, PermissionIntents.appDetails(context));
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        // Both detail screens carry the package name extras from withPackage; there is no app
        // details fallback, so false means neither screen could start.
        return PermissionIntents.start(context,
                PermissionIntents.withPackage(PermissionIntents.component("com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity"), context),
                PermissionIntents.withPackage(PermissionIntents.component("com.iqoo.secure/.safeguard.SoftPermissionDetailActivity"), context));
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // These two components get no package name extras, unlike the floating window screens
        // above.
        return PermissionIntents.start(context,
                PermissionIntents.component("com.vivo.permissionmanager/.activity.BgStartUpManagerActivity"),
                PermissionIntents.component("com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity"));
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // Returns false without launching anything, matching hasWhiteNameList returning false.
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
