/*
 * Shows a bottom-anchored dialog that offers two ways to make an MV: recording (the "去拍" path) or
 * building from the photo album. Each button click first reports stats, then asks the host
 * BaseActivity for runtime permissions, and passes this dialog as the callback. The permission
 * result, keyed by request code 200 (record) or 201 (album), decides where to navigate. Only on a
 * grant that passes its checks does navigation happen, and the dialog then dismisses itself. The
 * constructor's ids, name, location type and ring item are kept in fields and later reused by the
 * presenter, the stats maps and the router calls.
 */
package com.iflytek.kuyin.bizmvring.album;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iflytek.lib.view.permissiontip.PermissionTipDialog;
import com.iflytek.lib.view.permissiontip.PermissionTipItem;

/**
 * @describe MV制作方式选择对话框
 */
public class MvDiyDialog extends BaseDialog implements View.OnClickListener, OnPermissionListener {

    public int mDiyType;

    public String mColId;
    /**
     * Sent as d_locid in stats. When non-empty, it selects the "0305" album route in
     * onPermGranted.
     */
    public String mLocId;
    public String mLocName;
    /**
     * Compared with "0305" to skip the create-type callback and to pick the ring-list route after
     * a record grant. It is also reported as d_locpage.
     */
    public String mLocalType;

    /**
     * Passed to the presenter and the album route. The "0310" album branch reads its id, so it
     * must be non-null when mLocId is empty.
     */
    public RingResItem mRingResItem;

    public TextView mRecordTv;
    public TextView mAlbumTv;
    public TextView mCancelTv;
    public MvDiyPresenter mPresenter;


    /**
     * 埋点回调
     */
    public onCreateEventListener mListener;

    public interface onCreateEventListener {
        void onChooseCreateType(String pageId, Map<String, String> extraPageInfo);
    }

    public MvDiyDialog(@NonNull Context context, String colId, String locId, String locName, String locType, RingResItem resItem) {
        super(context, -1);
        mColId = colId;
        mLocId = locId;
        mLocName = locName;
        mLocalType = locType;
        mRingResItem = resItem;
        // The window tweaks below make the dialog span the full width and sit at the bottom over a
        // transparent background. They run in the constructor, before onCreate inflates the
        // content.
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        View dv = win.getDecorView();
        dv.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_diy_dialog);
        mRecordTv = (TextView) findViewById(R.id.record_tv);
        mAlbumTv = (TextView) findViewById(R.id.album_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        // Built here, not in the constructor, from the values the constructor stored. It is only
        // used after a record-permission grant.
        mPresenter = new MvDiyPresenter(getContext(), mRingResItem, mColId, mLocId, mLocName);
        mRecordTv.setOnClickListener(this);
        mAlbumTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    public void setCreateListener(onCreateEventListener listener) {
        this.mListener = listener;
    }


    /**
     * 检查相机和存储权限，缺少时先显示权限提示框
     */
    private void checkQupaiPermission() {
        // Collects one tip card per missing permission. Camera and read-storage are checked, but
        // write-storage is not, so an empty list means the camera and read-storage permissions are
        // both held.
        List<PermissionTipItem> permissionTipItemList = new ArrayList<PermissionTipItem>();
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            permissionTipItemList.add(new PermissionTipItem(R.mipmap.core_biz_camera_permission_tip, R.string.lib_view_camera_title, R.string.lib_view_camera_desc));
        }
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionTipItemList.add(new PermissionTipItem(R.mipmap.core_biz_sd_permission_tip, R.string.lib_view_sd_title, R.string.lib_view_sd_desc));
        }
        // With nothing to explain, the request goes straight to the activity. Both paths ask for
        // camera, read and write storage under request code 200, so onPermGranted handles them the
        // same way.
        if (permissionTipItemList.isEmpty()) {
            ((BaseActivity) ContextHelper.converseActivityContext(getContext())).
                    checkAndRequestPermissions("允许读写SD卡和相机权限，才能使用去拍",
                            R.string.lib_view_request_contract_permission, R.string.lib_view_cancel,
                            200, this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            PermissionTipDialog permissionTipDialog = new PermissionTipDialog(permissionTipItemList, new PermissionTipDialog.PermissionTipListener() {
                @Override
                public void onPermissionTipOpen() {

                    String permTip;
                    // The message is picked in two steps. Starting from "both missing", it becomes
                    // "camera only" if storage is held. Then it becomes "storage only" if the
                    // camera is held, which overrides the first step. Example: camera granted,
                    // read storage missing gives the SD-card message.
                    if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permTip = "允许相机权限，才能使用去拍";
                    else
                        permTip = "允许读写SD卡和相机权限，才能使用去拍";

                    if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA))
                        permTip = "允许读写SD卡，才能使用去拍";


                    ((BaseActivity) ContextHelper.converseActivityContext(getContext())).
                            checkAndRequestPermissions(permTip,
                                    R.string.lib_view_request_contract_permission, R.string.lib_view_cancel,
                                    200, MvDiyDialog.this,
                                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            );
                }

                @Override
                public void onPermissionTipClose() {
                }
            });
            permissionTipDialog.
                    show(((BaseActivity) ContextHelper.converseActivityContext(getContext())).
                            getSupportFragmentManager(), "permission_tip");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mRecordTv) {
            // Below API 21 the click only shows a toast and returns. No stats are sent and no
            // permission is requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Toast.makeText(getContext(), "暂未适配,请等待更新", Toast.LENGTH_LONG).show();
                return;
            }
            if (!"0305".equals(mLocalType)) {
                Map<String, String> fromExtra = new HashMap<>();
                fromExtra.put("d_diytype", "0");
                mListener.onChooseCreateType("FT48007", fromExtra);
            }

            HashMap<String, String> extrasMap = new HashMap<>();
            // Each permission is recorded as "1" if held and "0" if not, at click time, before any
            // request is made.
            String cemreatPms = EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA) ? "1" : "0";
            String storePms = EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "0";
            extrasMap.put("d_camerapermissions", cemreatPms);
            extrasMap.put("d_photopermissions", storePms);
            extrasMap.put("d_diytype", "3");
            extrasMap.put("d_locpage", mLocalType);
            extrasMap.put("d_locname", mLocName);
            extrasMap.put("d_locid", mLocId);
            StatsHelper.onOptEvent("FT20002", extrasMap);

            //去拍
            checkQupaiPermission();

        } else if (v == mAlbumTv) {
            if (!"0305".equals(mLocalType)) {
                Map<String, String> fromExtra = new HashMap<>();
                fromExtra.put("d_diytype", "1");
                mListener.onChooseCreateType("FT48007", fromExtra);
            }

            HashMap<String, String> extrasMap = new HashMap<>();
            String cemreatPms = EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA) ? "1" : "0";
            String storePms = EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "0";
            extrasMap.put("d_camerapermissions", cemreatPms);
            extrasMap.put("d_photopermissions", storePms);
            extrasMap.put("d_diytype", "4");
            extrasMap.put("d_locpage", mLocalType);
            extrasMap.put("d_locname", mLocName);
            extrasMap.put("d_locid", mLocId);
            StatsHelper.onOptEvent("FT20002", extrasMap);


            //去相册
            ((BaseActivity) ContextHelper.converseActivityContext(getContext())).
                    checkAndRequestPermissions("存储卡使用权限被禁用",
                            R.string.lib_view_request_contract_permission, R.string.lib_view_cancel,
                            201, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        } else if (v == mCancelTv) {
            dismiss();
        }
    }


    @Override
    public void onPermGranted(int requestCode, List<String> permList) {
        if (requestCode == 200) {

            // The camera and write storage must both be in the granted list. Read storage is not
            // checked. A failed check shows a toast and returns, and the dialog stays open.
            if (!permList.contains(Manifest.permission.CAMERA)) {
                Toast.makeText(getContext(), "相机权限被禁用", Toast.LENGTH_LONG).show();
                return;
            } else if (!permList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getContext(), "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
                return;
            }

            // The ring-list page is used only when the location type is "0305" and a ring-res
            // implementation is registered. Otherwise the presenter opens the record page.
            if (Router.getInstance().getRingResImpl() != null && "0305".equals(mLocalType)) {
                Router.getInstance().getRingResImpl().goMvSelRingListPage(getContext(), mColId, mLocId, 1, false);
            } else {
                mPresenter.gotoRecordMvPage();
            }
            dismiss();

        } else if (requestCode == 201) {

            IDiyMV iDiyMV = Router.getInstance().getDiyMVImpl();
            if (iDiyMV != null) {
                // A non-empty mLocId sends "0305" with mLocId as the last argument. Otherwise
                // "0310" is sent with the ring item's id.
                if (StringUtil.isNotEmpty(mLocId)) {
                    iDiyMV.goAlbumDiyMV(getContext(), mColId, mLocId, mLocName, mRingResItem,
                            "0305", "视频铃声活动", mLocId);
                } else {
                    iDiyMV.goAlbumDiyMV(getContext(), mColId, mLocId, mLocName, mRingResItem,
                            "0310", "铃声关联页", mRingResItem.id);
                }
            }

            // This dismisses even when no DIY-MV implementation is registered, in which case
            // nothing is opened.
            dismiss();
        }
    }

    @Override
    public void onPermDenied(int requestCode, List<String> permList) {
        if (requestCode == 200) {
            // When exactly two permissions are denied and camera is one of them, the camera message
            // is shown. Otherwise a denied write storage selects the storage message.
            if (permList.size() == 2 && permList.contains(Manifest.permission.CAMERA)) {
                Toast.makeText(getContext(), "相机权限被禁用", Toast.LENGTH_LONG).show();
            } else if (permList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getContext(), "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
            } else {
                // Reached when neither rule above matched. Example: a list holding only
                // READ_EXTERNAL_STORAGE has size 1 and no write permission, so it still shows the
                // camera message.
                Toast.makeText(getContext(), "相机权限被禁用", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 201) {
            Toast.makeText(getContext(), "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {

    }
}
