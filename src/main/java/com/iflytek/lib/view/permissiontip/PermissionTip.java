package com.iflytek.lib.view.permissiontip;

/**
 * The same tip entry as {@link PermissionTipItem}, under the name some callers use.
 */
public class PermissionTip extends PermissionTipItem {

    public PermissionTip(int iconRes, int titleRes, int descRes) {
        super(iconRes, titleRes, descRes);
    }
}
