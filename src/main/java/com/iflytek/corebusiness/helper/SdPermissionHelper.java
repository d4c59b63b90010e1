/*
 * Requests storage permissions, optionally with camera, through
 * BaseActivity.checkAndRequestPermissions with this object as callback, and turns the permission
 * callbacks into one granted or denied call on the listener. mRequestedPerms holds the set of the
 * latest request; the grant and settings callbacks report success only when all of it is held.
 * requestCode is never inspected, so overlapping requests are judged against whichever set was
 * asked last.
 */
package com.iflytek.corebusiness.helper;

import android.Manifest;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.view.BaseActivity;

import java.util.List;

/**
 * 申请SD卡读写权限（以及拍照权限），结果交给 OnSdPermissionListener
 */
public class SdPermissionHelper implements OnPermissionListener {

    public static final int REQUEST_CODE_SD_PERMISSION = 110;
    public static final int REQUEST_CODE_SD_AND_PHOTO_PERMISSION = 111;

    public interface OnSdPermissionListener {
        void onSdPermissionGranted();

        void onSdPermissionDenied();
    }

    private final BaseActivity mActivity;
    private final OnSdPermissionListener mListener;
    private final String mRationale;
    /**
     * Null until a request method runs; grant and settings callbacks before that are ignored.
     */
    private String[] mRequestedPerms;

    public SdPermissionHelper(BaseActivity activity, OnSdPermissionListener listener) {
        this(activity, listener, null);
    }

    /**
     * @param rationale 向用户解释为什么需要权限，null时用默认说明
     */
    public SdPermissionHelper(BaseActivity activity, OnSdPermissionListener listener, String rationale) {
        mActivity = activity;
        mListener = listener;
        mRationale = rationale != null ? rationale : activity.getString(R.string.core_biz_sd_permission_rationale);
    }

    public void requestSdPermission() {
        mRequestedPerms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        mActivity.checkAndRequestPermissions(mRationale, REQUEST_CODE_SD_PERMISSION, this, mRequestedPerms);
    }

    public void requestSdAndPhotoPermission() {
        mRequestedPerms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        mActivity.checkAndRequestPermissions(mRationale, REQUEST_CODE_SD_AND_PHOTO_PERMISSION, this, mRequestedPerms);
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        // 申请的权限都给了才算成功
        if (mListener == null || mRequestedPerms == null) {
            return;
        }
        for (String perm : mRequestedPerms) {
            // A partial grant, such as storage given while camera is still missing, returns
            // without notifying the listener.
            if (perms == null || !perms.contains(perm)) {
                return;
            }
        }
        mListener.onSdPermissionGranted();
    }

    @Override
    public void onPermDenied(int requestCode, List<String> perms) {
        if (mListener != null) {
            // Any denial reports denied, even when some of the permissions were granted.
            mListener.onSdPermissionDenied();
        }
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {
        if (mListener == null || mRequestedPerms == null) {
            return;
        }
        // Rechecks the whole set, since the user may have changed any of them in system settings.
        if (com.iflytek.lib.permission.EasyPermissions.hasPermissions(mActivity, mRequestedPerms)) {
            mListener.onSdPermissionGranted();
        } else {
            mListener.onSdPermissionDenied();
        }
    }
}
