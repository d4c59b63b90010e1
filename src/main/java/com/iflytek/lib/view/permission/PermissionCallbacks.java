package com.iflytek.lib.view.permission;

/**
 * Receiver of a permission request made with a rationale: granted and denied as in
 * {@link com.iflytek.lib.permission.EasyPermissions.PermissionCallbacks}, and a recheck when the
 * user comes back from the app's system settings screen.
 */
public interface PermissionCallbacks extends com.iflytek.lib.permission.EasyPermissions.PermissionCallbacks {

    void onPermissionsRecheck(int requestCode);
}
