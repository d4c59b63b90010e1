/*
 * Turns BaseActivity's permission callbacks into a granted or denied answer for a contacts
 * listener. The helper passes itself as the OnPermissionListener when it requests the permission,
 * so onPermGranted, onPermDenied and onPermSystemSettingResult come back to it. Each callback
 * ignores request codes other than 101. A null listener silences every answer, but the permission
 * flow still runs.
 */
package com.iflytek.corebusiness.helper;

import android.Manifest;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.permissiontip.PermissionTipDialog;
import com.iflytek.lib.view.permissiontip.PermissionTipInfo;

import java.util.Collections;
import java.util.List;

/**
 * 读取联系人权限：已授予时直接回答授予；否则先用提示框说明用途，用户同意后向系统申请，
 * 被拒且不再询问时引导去系统设置，从设置返回后按实际结果回答
 */
public final class ContactsPermissionHelper implements OnPermissionListener {

    public static final int REQUEST_CODE_PERMISSION_CONTACTS = 101;

    private final BaseActivity mActivity;
    private final OnContactsPermissionListener mListener;
    /**
     * A string resource id that serves both as the tip dialog text and as the rationale text
     * passed to the system request and the settings prompt.
     */
    private final int mRationaleStr;

    public ContactsPermissionHelper(BaseActivity activity, OnContactsPermissionListener listener, int rationaleStr) {
        mActivity = activity;
        mListener = listener;
        mRationaleStr = rationaleStr;
    }

    public void requestContactsPermission() {
        // If the permission is already granted, the listener is told at once and no dialog is
        // shown.
        if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CONTACTS)) {
            if (mListener != null) {
                mListener.onContactsPermissionGranted();
            }
            return;
        }
        List<PermissionTipInfo> tips = Collections.singletonList(new PermissionTipInfo(
                R.mipmap.core_biz_phone_state_permission_tip, R.string.core_biz_contacts_permission_title, mRationaleStr));
        new PermissionTipDialog(tips, new PermissionTipDialog.OnPermissionTipListener() {
            @Override
            public void onPermissionTipOpen() {
                // The system request starts only after the user confirms the tip dialog.
                mActivity.checkAndRequestPermissions(mActivity.getString(mRationaleStr),
                        REQUEST_CODE_PERMISSION_CONTACTS, ContactsPermissionHelper.this,
                        Manifest.permission.READ_CONTACTS);
            }

            @Override
            public void onPermissionTipClose() {
                // Closing the tip dialog counts as a denial, and no system request is made.
                if (mListener != null) {
                    mListener.onContactsPermissionDenied();
                }
            }
        }).show(mActivity.getSupportFragmentManager(), "permission_tip");
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_CONTACTS && mListener != null) {
            mListener.onContactsPermissionGranted();
        }
    }

    @Override
    public void onPermDenied(int requestCode, List<String> perms) {
        // A null permission list is ignored, so the listener hears nothing in that case.
        if (requestCode != REQUEST_CODE_PERMISSION_CONTACTS || perms == null) {
            return;
        }
        // If gotoSettingActivity returns false, the denial is reported at once; if it returns
        // true, the answer waits for onPermSystemSettingResult.
        if (!mActivity.gotoSettingActivity(perms, mActivity.getString(mRationaleStr)) && mListener != null) {
            mListener.onContactsPermissionDenied();
        }
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {
        if (requestCode != REQUEST_CODE_PERMISSION_CONTACTS || mListener == null) {
            return;
        }
        // The permission is checked again, because the user may or may not have granted it in
        // settings.
        if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CONTACTS)) {
            mListener.onContactsPermissionGranted();
        } else {
            mListener.onContactsPermissionDenied();
        }
    }

    public interface OnContactsPermissionListener {
        void onContactsPermissionGranted();

        void onContactsPermissionDenied();
    }
}
