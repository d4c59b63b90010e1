package com.iflytek.lib.view.permissiontip;

/**
 * One permission explained in the tip dialog: its icon, its name and why it is needed (resource
 * ids).
 */
public class PermissionTipItem {

    public final int mIconRes;
    public final int mTitleRes;
    public final int mDescRes;

    public PermissionTipItem(int iconRes, int titleRes, int descRes) {
        mIconRes = iconRes;
        mTitleRes = titleRes;
        mDescRes = descRes;
    }
}
