/*
 * Shows the upgrade version and description with OK and cancel buttons, and reports each click
 * through OnUpgradeClickListener. State is stored first and drawn by bindViews, which skips
 * drawing until onCreate has found the views, so setForceUpgrade works before or after show. In
 * forced mode, OK starts a download state in which upgradeProgress moves the bar, and reaching max
 * triggers an automatic install callback.
 */
package com.iflytek.kuyin.bizmine.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 更新提示：新版本号与说明；安装包已下载时问是否安装，否则问是否下载。强制更新时边下载边显示进度，
 * 下载完自动安装，取消即退出应用（由监听方处理）
 */
public class AskUpgradeDlg extends Dialog implements View.OnClickListener {

    /**
     * Which callback a click triggers depends on mApkExists and mForce at the moment of the click.
     */
    public interface OnUpgradeClickListener {
        void onClickInstall(boolean isAutoInstall);

        void onClickDownload(boolean isForce);

        void onClickCancelInstall(boolean isForce);

        void onClickCancelDownload(boolean isForce);
    }

    private OnUpgradeClickListener mListener;
    private TextView mTitleTv;
    private TextView mDescTv;
    private ProgressBar mProgressBar;
    private Button mOkBtn;
    private Button mCancelBtn;
    private boolean mForce;
    private boolean mApkExists;
    private String mVersion;
    private String mDesc;
    /**
     * Set true only by an OK click in forced mode; cleared by setForceUpgrade and upgradeFail, and
     * kept equal to progress < max by upgradeProgress.
     */
    private boolean mDownloading;

    public AskUpgradeDlg(Context context, OnUpgradeClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mine_upgrade_dialog);
        mTitleTv = findViewById(R.id.upgrade_title_tv);
        mDescTv = findViewById(R.id.upgrade_desc_tv);
        mProgressBar = findViewById(R.id.upgrade_progress_pb);
        mOkBtn = findViewById(R.id.upgrade_ok_btn);
        mCancelBtn = findViewById(R.id.upgrade_cancel_btn);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // Draws whatever setForceUpgrade stored before the dialog was shown.
        bindViews();
    }

    public void setForceUpgrade(boolean force, boolean apkExists, String version, String desc) {
        mForce = force;
        mApkExists = apkExists;
        mVersion = version;
        mDesc = desc;
        mDownloading = false;
        // A forced dialog ignores taps outside it.
        setCanceledOnTouchOutside(!force);
        bindViews();
    }

    private void bindViews() {
        // The views are null until onCreate, so any calls made earlier only store state.
        if (mTitleTv == null) {
            return;
        }
        // A null version is formatted as an empty string.
        mTitleTv.setText(getContext().getString(R.string.biz_mine_upgrade_title, mVersion == null ? "" : mVersion));
        mDescTv.setText(mDesc);
        mProgressBar.setVisibility(mDownloading ? View.VISIBLE : View.GONE);
        // OK is disabled while downloading, so a second download cannot be started from the
        // dialog.
        mOkBtn.setEnabled(!mDownloading);
        mOkBtn.setText(mApkExists ? R.string.biz_mine_upgrade_install : R.string.biz_mine_upgrade_download);
    }

    /**
     * 强制更新的下载进度；下完自动安装
     */
    public void upgradeProgress(int progress, int max) {
        // With progress 40 and max 100, the dialog is downloading. At 100 of 100, it marks the apk
        // as present, switches OK to install and calls onClickInstall(true). A max of 0 counts as
        // complete right away.
        mDownloading = progress < max;
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
            mProgressBar.setProgress(progress);
        }
        if (progress >= max) {
            mApkExists = true;
            bindViews();
            if (mListener != null) {
                mListener.onClickInstall(true);
            }
        } else {
            bindViews();
        }
    }

    /**
     * Re-enables OK, so the user can try the download again.
     */
    public void upgradeFail() {
        mDownloading = false;
        bindViews();
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // With the apk present, OK means a user install (false). Otherwise, a forced dialog shows
        // its progress state before onClickDownload is called.
        if (v == mOkBtn) {
            if (mApkExists) {
                mListener.onClickInstall(false);
            } else {
                if (mForce) {
                    mDownloading = true;
                    bindViews();
                }
                mListener.onClickDownload(mForce);
            }
        } else if (v == mCancelBtn) {
            // Cancel reports install or download according to whether the apk is present, always
            // passing mForce.
            if (mApkExists) {
                mListener.onClickCancelInstall(mForce);
            } else {
                mListener.onClickCancelDownload(mForce);
            }
        }
    }
}
