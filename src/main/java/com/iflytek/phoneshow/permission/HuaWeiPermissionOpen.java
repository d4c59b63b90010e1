/*
 * Opens system manager screens for each permission request by trying a chain of activity names in
 * turn until one starts. Each method builds one Intent and changes it between attempts, so an
 * action or extras set for an earlier target travel with every later one. Where extras are added,
 * they carry this app's package name and, when the package info lookup succeeds, its uid. Each
 * attempt runs only when both AppTools checks pass, and every has method returns true.
 */
package com.iflytek.phoneshow.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.phoneshow.utils.AppTools;

public class HuaWeiPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        boolean success = false;
        Intent intent = new Intent("huawei.intent.action.HSM_PERMISSION_MANA");
        // setAction replaces the action passed to the constructor, so the intent goes out with
        // action MAIN.
        intent.setAction("android.intent.action.MAIN");
        intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package; if it throws NameNotFoundException, the uid extra
            // is simply left out.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(packageInfo != null && packageInfo.applicationInfo != null) {
            // The uid extra is optional, while the package name extra below is always added.
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Second target, with the same action and extras; success stays false unless this start
        // returns.
        intent.setClassName("com.huawei.permissionmanager", "com.huawei.permissionmanager.ui.MainActivity");
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                success = true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        // Starts at true and is cleared only when the second attempt is skipped or throws an
        // Exception.
        boolean success = true;
        Intent intent = new Intent();
        // The first attempt carries no extras; they are added only before the fallback below.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
            }catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }else {
            success = false;
        }
        return success;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        boolean success = true;
        // The action set here stays on the intent for all three targets below.
        Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fallback keeps the action and package extras; only the component changes.
        intent.setClassName("com.huawei.android.hwpowermanager","com.huawei.android.hwpowermanager.BootApplicationActivity");
        if (AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Third and last target; if it also fails or is skipped, the method returns false.
        intent.setClassName("com.huawei.systemmanager","com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        if (AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        Intent intent = new Intent();
        // Single target for the white list, with no extras and no fallback.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean hasContactPermisson() {
        // Constant answers: every has method here returns true without checking any grant.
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
        return true;
    }
}
