package com.iflytek.phoneshow.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.iflytek.corebusiness.config.AppConfig;

/**
 * open methods return true when a settings screen was started and false otherwise. has methods
 * return fixed values per implementation, except that CommonPermissionOpen and the ROMs extending
 * it check the contacts and floating window grants.
 */
public interface IPermissionOpen {

    boolean openContactPermissonActivity(Context context);

    boolean openFloatWindowPermissionActivity(Context context);

    boolean openAutoStartPermissionActivity(Context context);

    boolean openWhiteNameListPermissionActivity(Context context);

    boolean hasContactPermisson();

    boolean hasFloatWindowPermission();

    boolean hasAutoStartPermission();

    boolean hasWhiteNameList();

    /**
     * The newer permission page's names of the contacts members above.
     */
    default boolean hasContactPermission() {
        return hasContactPermisson();
    }

    default boolean openContactPermissionActivity(Context context) {
        return openContactPermissonActivity(context);
    }

    /**
     * Calling and reading the call log are runtime permissions on every ROM: the has methods
     * answer what the system granted, the open methods show the app details page.
     */
    default boolean hasCallPermission() {
        return isGranted(Manifest.permission.CALL_PHONE);
    }

    default boolean hasCallLogPermission() {
        return isGranted(Manifest.permission.READ_CALL_LOG);
    }

    default boolean openCallPermissionActivity(Context context) {
        return PermissionIntents.start(context, PermissionIntents.appDetails(context));
    }

    default boolean openCallLogPermissionActivity(Context context) {
        return PermissionIntents.start(context, PermissionIntents.appDetails(context));
    }

    static boolean isGranted(String permission) {
        Context context = AppConfig.mApplictaionContext;
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
