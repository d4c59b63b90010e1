package com.iflytek.lib.permission;

import java.util.List;

/**
 * The outcome of a permission request made through BaseActivity.checkAndRequestPermissions.
 */
public interface OnPermissionListener {

    void onPermGranted(int requestCode, List<String> perms);

    void onPermDenied(int requestCode, List<String> perms);

    /**
     * The user came back from the app's settings screen opened by AppSettingsDialog.
     */
    void onPermSystemSettingResult(int requestCode);
}
