/*
 * Opens safe center screens for contacts, float window and auto start, each by trying one safe
 * center activity first and a second package's activity next. The same Intent is reused for the
 * second try, so its action and extras from the first try stay on it. Each method returns true as
 * soon as a start succeeds, and false after both tries fail or are skipped. The white list is
 * never opened, and the has methods return constants.
 */
package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.phoneshow.utils.AppTools;

public class OppoPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        // Always true; it is only the value returned after a successful start.
        boolean success = true;
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return success;
            }catch (Throwable e) {
            }
        }
        // setComponent replaces the class name set above, and the MAIN action is kept. The leading
        // dot expands to
        // com.coloros.safecenter.permission.singlepage.PermissionSinglePageActivity.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.permission.singlepage.PermissionSinglePageActivity"));
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return success;
            }catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        boolean isOpen = true;
        // The constructor argument becomes the intent's action string, not its component; the
        // component comes from setClassName on the next line.
        Intent intent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        // The package name and, when the lookup succeeded, the uid travel as extras on both
        // attempts.
        intent.putExtra("extra_pkgname", context.getPackageName());
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return isOpen;
            }catch (Throwable e) {
            }
        }
        // Falls back to a float window list activity, still carrying the action and extras from
        // the first attempt.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity"));
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return isOpen;
            }catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        boolean success = true;
        // Same action as the float window method, but a different activity in the same package.
        Intent intent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionTopActivity");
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
                return success;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The second try opens a startup app list. Failures at either step are printed, unlike in
        // the other open methods here.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
        if (AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return success;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean hasContactPermisson() {
        // Constants: true for contacts, float window and auto start; false for the white list,
        // which openWhiteNameListPermissionActivity also never opens.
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
