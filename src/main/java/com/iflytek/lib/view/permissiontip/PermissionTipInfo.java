package com.iflytek.lib.view.permissiontip;

/**
 * The same tip entry as {@link PermissionTipItem}, under the name some callers use.
 */
public class PermissionTipInfo extends PermissionTipItem {

    public PermissionTipInfo(int iconRes, int titleRes, int descRes) {
        super(iconRes, titleRes, descRes);
    }
}
