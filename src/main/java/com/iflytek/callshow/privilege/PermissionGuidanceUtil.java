/*
 * Sends the user to a screen where this app's permissions can be changed, preferring the MIUI
 * security-center editor and falling back to the standard app details page.
 */
package com.iflytek.callshow.privilege;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限引导：打开系统的权限管理界面，让用户开启悬浮窗等权限
 */
public class PermissionGuidanceUtil {

    /**
     * 打开 MIUI 的应用权限编辑界面；不存在时打开系统的应用详情页
     */
    public static void openMiuiPermissionMgr(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // NEW_TASK lets the activity start from a non-Activity context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached only through ActivityNotFoundException, when the MIUI screen is absent on
            // the device.
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            detail.setData(Uri.fromParts("package", context.getPackageName(), null));
            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detail);
        }
    }
}
