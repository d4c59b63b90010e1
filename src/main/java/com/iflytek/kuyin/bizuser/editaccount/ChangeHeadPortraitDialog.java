/*
 * Shows a full-width dialog at the bottom of the screen with two ways to change the avatar: take a
 * photo or pick one from the album. The camera path checks the permission, shows a tip dialog if
 * needed, and asks the host BaseActivity to request it; the result comes back through the
 * OnPermissionListener callbacks. The album path goes through SdPermissionHelper instead. Once
 * access is held, the work goes to ChangeHeadPortraitPresenter, which is built in onCreate from
 * the objects given to the constructor. The host must forward activity results to
 * onActivityResult.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.helper.SdPermissionHelper;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import com.iflytek.lib.view.permissiontip.PermissionTipDialog;
import com.iflytek.lib.view.permissiontip.PermissionTipItem;

/**
 * 更换头像弹窗
 */
public class ChangeHeadPortraitDialog extends BaseDialog
        implements View.OnClickListener, OnPermissionListener {
    /**
     * Request codes matched in the permission callbacks: 101 leads to takePhotoAndUpload and 102
     * to the album picker.
     */
    public static final int REQUEST_CODE_PERMISSION_TAKE_PHOTO = 101;
    public static final int REQUEST_CODE_PERMISSION_CHOOSE_ALBUM = 102;
    // 退出弹窗按钮
    public TextView mCloseDlg;
    // 拍照上传
    public View mTakePhotoView;
    // 从相册选取
    public View mChoosePicView;

    /**
     * Created only in onCreate, so dismiss, onActivityResult and the permission callbacks assume
     * the dialog has been shown before they run.
     */
    public ChangeHeadPortraitPresenter mPresenter;
    /**
     * Cast to BaseActivity wherever permissions or the fragment manager are needed, so the caller
     * must pass a BaseActivity.
     */
    public Activity mActivity;
    public EditAccountFragment mFragment;
    public Context mContext;
    public IEditAccountView mEditAccountImpl;
    public IUpdateAccountView mIUpdateAccountImpl;

    public ChangeHeadPortraitDialog(Context context, Activity activity, EditAccountFragment fragment, IEditAccountView editAccountImpl, int themeResId, IUpdateAccountView updateAccountImpl) {
        super(context, themeResId);
        // The window is configured in the constructor, before show, so the transparent decor, full
        // width and bottom gravity apply from the first layout.
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        mActivity = activity;
        mContext = context;
        mFragment = fragment;
        mEditAccountImpl = editAccountImpl;
        mIUpdateAccountImpl = updateAccountImpl;
    }

    @Override
    public void dismiss() {
        // The presenter's request is cancelled on every dismissal, including the one triggered by
        // a permission denial.
        super.dismiss();
        mPresenter.cancelRequest();
    }

    /**
     * Must be called by the owning screen, since the camera and album results are delivered there,
     * not to the dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseDlg) {
            dismiss();
        } else if (v == mTakePhotoView) {
            // With the camera already allowed, upload starts at once; otherwise a tip dialog
            // explains the permission, and the system request is made only if the user chooses to
            // open it.
            if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.CAMERA)) {
                mPresenter.takePhotoAndUpload();
            } else {
                List<PermissionTipItem> tipItems = new ArrayList<>();
                tipItems.add(new PermissionTipItem(R.mipmap.core_biz_camera_permission_tip, R.string.lib_view_camera_title, R.string.lib_view_camera_desc));
                new PermissionTipDialog(tipItems, new PermissionTipDialog.OnPermissionTipListener() {
                    // Requests the camera with code 101 and this dialog as the listener, so the
                    // outcome arrives in onPermGranted, onPermDenied or onPermSystemSettingResult.
                    @Override
                    public void onPermissionTipOpen() {
                        ((BaseActivity) mActivity).checkAndRequestPermissions(mContext.getString(R.string.biz_user_permission_rational_camera), R.string.lib_view_request_contract_permission, R.string.lib_view_cancel, REQUEST_CODE_PERMISSION_TAKE_PHOTO, ChangeHeadPortraitDialog.this, Manifest.permission.CAMERA);
                    }

                    @Override
                    public void onPermissionTipClose() {

                    }
                }).show(((BaseActivity) mActivity).getSupportFragmentManager(), "permission_tip");
            }
        } else if (v == mChoosePicView) {
            // Album access uses SdPermissionHelper's own callbacks rather than the request codes;
            // a grant opens the album picker, and a denial does nothing here.
            SdPermissionHelper sdPermissionHelper =
                    new SdPermissionHelper((BaseActivity) mActivity,
                            new SdPermissionHelper.OnSdPermissionListener() {

                                @Override
                                public void onSdPermissionGranted() {
                                    mPresenter.getHeadPortraitFromPicAlbum();
                                }

                                @Override
                                public void onSdPermissionDenied() {

                                }
                            }, "读取内存卡权限被禁用");
            sdPermissionHelper.requestSdAndPhotoPermission();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners are bound only after setContentView, and the presenter is created
        // last with this dialog as its view.
        setContentView(R.layout.biz_user_change_head_portrait_dlg_layout);
        mCloseDlg = (TextView) findViewById(R.id.close_change_portrait_dlg);
        mCloseDlg.setOnClickListener(this);
        mTakePhotoView = findViewById(R.id.take_photo_upload_rlyt);
        mTakePhotoView.setOnClickListener(this);
        mChoosePicView = findViewById(R.id.choose_from_photo_album_rlyt);
        mChoosePicView.setOnClickListener(this);
        mPresenter = new ChangeHeadPortraitPresenter(getContext(), mActivity, mFragment, this, mEditAccountImpl, mIUpdateAccountImpl);
    }

    @Override
    public void onPermDenied(int requestCode, List<String> perms) {
        // Only this dialog's two codes are handled. The dialog closes first; for a camera denial
        // the user is sent to system settings, or shown the rationale toast when
        // gotoSettingActivity returns false.
        if (requestCode == REQUEST_CODE_PERMISSION_TAKE_PHOTO ||
                requestCode == REQUEST_CODE_PERMISSION_CHOOSE_ALBUM) {
            dismiss();
            if (perms.contains(Manifest.permission.CAMERA)) {
                if (!((BaseActivity) mActivity).gotoSettingActivity(perms, mContext.getString(R.string.biz_user_permission_rational_camera))) {
                    Toast.makeText(mContext, mContext.getString(R.string.biz_user_permission_rational_camera),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        // Sends the granted code to the matching presenter action; other codes are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION_TAKE_PHOTO) {
            mPresenter.takePhotoAndUpload();
        } else if (requestCode == REQUEST_CODE_PERMISSION_CHOOSE_ALBUM) {
            mPresenter.getHeadPortraitFromPicAlbum();
        }

    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {
        // Runs after the user returns from system settings; for the camera code the permission is
        // checked again, because the user may have left it off.
        if (requestCode == REQUEST_CODE_PERMISSION_TAKE_PHOTO) {
            if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
                mPresenter.takePhotoAndUpload();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.biz_user_permission_rational_camera),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
