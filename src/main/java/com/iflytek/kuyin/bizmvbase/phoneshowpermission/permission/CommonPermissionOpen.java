/*
 * Open methods start a system settings screen with the new-task flag and return whether it
 * started. Status checks read the application context from AppConfig and answer false when it is
 * missing.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.phoneshow.permission.IPermissionOpen;

import android.content.pm.PackageManager;

/**
 * 没有专门设置页的机型：权限在系统的应用详情页开关，悬浮窗与电池优化白名单用系统的设置页；
 * 状态按系统实际授予的情况回答（自启动系统不提供查询，回答未开通）
 */
public class CommonPermissionOpen implements IPermissionOpen {

    /**
     * Returns false on a null context or when startActivity throws, for example when no activity
     * handles the intent. FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
     */
    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    @Override
    public boolean openContactPermissonActivity(Context context) {
        // The null check comes first because appDetails reads the package name from the context.
        return context != null && start(context, appDetails(context));
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return OpenFloatWindowPermissionAble.openFloatWindowActivity(context);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        return context != null && start(context, appDetails(context));
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // Below Android 6.0 there is no battery optimization screen, so false is returned without
        // trying.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && start(context, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    @Override
    public boolean hasContactPermisson() {
        Context context = AppConfig.mApplictaionContext;
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean hasFloatWindowPermission() {
        Context context = AppConfig.mApplictaionContext;
        // Before Android 6.0 the overlay permission is granted at install, so the answer is true
        // whenever a context exists.
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }

    @Override
    public boolean hasAutoStartPermission() {
        return false;
    }

    @Override
    public boolean hasWhiteNameList() {
        Context context = AppConfig.mApplictaionContext;
        // Battery optimization exists only from Android 6.0, so older systems answer false.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
