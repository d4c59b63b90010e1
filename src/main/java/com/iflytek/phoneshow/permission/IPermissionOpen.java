package com.iflytek.phoneshow.permission;

import android.content.Context;

/**
 * open methods return true when a settings screen was started and false otherwise. has methods
 * return fixed values per implementation and never check whether a permission was granted.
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
}
