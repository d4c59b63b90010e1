/*
 * Asks for READ_CALL_LOG on behalf of a BaseActivity and reports the outcome through
 * OnCallLogPermissionListener. When the permission is missing, a PermissionTipDialog explaining it
 * comes first: closing it reports denial, and accepting it goes on to the system request. That
 * request runs through the activity's checkAndRequestPermissions, and each of its three callbacks
 * acts only on REQUEST_CODE_PERMISSION_CALL_LOG. The one rationale string resource is used by the
 * tip dialog, the system rationale and the settings prompt.
 */
package com.iflytek.corebusiness.helper;

import static com.iflytek.corebusiness.helper.CallLogPermissionHelperKt.REQUEST_CODE_PERMISSION_CALL_LOG;

import androidx.fragment.app.FragmentManager;

import android.Manifest;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.view.BaseActivity;

import kotlin.collections.CollectionsKt;

import java.util.List;

import com.iflytek.lib.view.permissiontip.PermissionTipDialog;
import com.iflytek.lib.view.permissiontip.PermissionTipInfo;

/**
 * 通话记录权限处理
 */
public final class CallLogPermissionHelper {


    /**
     * Must be a BaseActivity because the helper needs both its permission methods and its support
     * FragmentManager for the tip dialog.
     */
    public BaseActivity mActivity;
    /**
     * May be null; every callback checks it first, so a null listener just drops results.
     */
    public OnCallLogPermissionListener mListener;
    /**
     * A string resource id, not text; it is resolved with getString each time it is needed.
     */
    public int mRationaleStr;

    public CallLogPermissionHelper(BaseActivity activity, OnCallLogPermissionListener listener) {
        mActivity = activity;
        mListener = listener;
        mRationaleStr = R.string.lib_view_calllog_desc;
    }

    /**
     * Chains to the two-argument constructor, then replaces the default rationale with the
     * caller's resource.
     */
    public CallLogPermissionHelper(BaseActivity activity, OnCallLogPermissionListener listener, int rationaleStr) {
        this(activity, listener);
        this.mRationaleStr = rationaleStr;
    }

    public final void requestCallLogPermission() {
        if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CALL_LOG)) { // 检测是否有通话记录权限
            // With the permission already held the tip dialog is skipped, and the same request
            // path runs so results still arrive through its callbacks.
            realRequestCallLogPermission();
        } else {
            // A single tip entry made of icon, title and the rationale chosen in the constructor.
            List<PermissionTipInfo> data =
                    CollectionsKt.listOf(new PermissionTipInfo(R.mipmap.core_biz_phone_state_permission_tip, R.string.lib_view_calllog_title, mRationaleStr));
            PermissionTipDialog permissionTipDialog = new PermissionTipDialog(data, new PermissionTipDialog.OnPermissionTipListener() {
                @Override
                public void onPermissionTipClose() {
                    // Closing the tip counts as a refusal and no system prompt is shown.
                    if (mListener != null) {
                        mListener.onCallLogPermissionDenied();
                    }
                }

                @Override
                public void onPermissionTipOpen() {
                    realRequestCallLogPermission();
                }
            });
            FragmentManager supportFragmentManager = mActivity.getSupportFragmentManager();
            permissionTipDialog.show(supportFragmentManager, "permission_tip");
        }
    }

    /**
     * 真实去请求通话记录权限
     */
    private void realRequestCallLogPermission() {
        // The rationale is passed here as resolved text, and the request code lets each callback
        // ignore results that belong to other requests made through the same activity.
        mActivity.checkAndRequestPermissions(mActivity.getString(mRationaleStr), REQUEST_CODE_PERMISSION_CALL_LOG, new OnPermissionListener() {
            @Override
            public void onPermDenied(int requestCode, List<String> perms) {
                if (requestCode == REQUEST_CODE_PERMISSION_CALL_LOG){
                    // A null list gives no callback at all.
                    if (perms != null) {
                        // When gotoSettingActivity returns true the answer is deferred to
                        // onPermSystemSettingResult; only a false return reports denial here.
                        boolean isGotoSettingActivity = mActivity.gotoSettingActivity(perms, mActivity.getString(mRationaleStr));
                        if (!isGotoSettingActivity && mListener != null) {
                            mListener.onCallLogPermissionDenied();
                        }
                    }
                }
            }

            @Override
            public void onPermGranted(int requestCode, List<String> perms) {
                if (requestCode == REQUEST_CODE_PERMISSION_CALL_LOG){
                    if (mListener != null) {
                        mListener.onCallLogPermissionGranted();
                    }
                }
            }

            @Override
            public void onPermSystemSettingResult(int requestCode) {
                if (requestCode == REQUEST_CODE_PERMISSION_CALL_LOG){
                    // 用户开通了权限
                    if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CALL_LOG)) {
                        if (mListener != null) {
                            mListener.onCallLogPermissionGranted();
                        }
                     } else {
                        if (mListener != null) {
                            mListener.onCallLogPermissionDenied();
                        }
                    }
                }
            }
        }, Manifest.permission.READ_CALL_LOG);
    }


    public interface OnCallLogPermissionListener {
        void onCallLogPermissionGranted();

        void onCallLogPermissionDenied();
    }
}
