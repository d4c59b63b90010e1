/*
 * Holds the exit ad state for one activity: requestExitAd clears the stored ad and the cancel
 * flag, loadThirdExitAd answers its listener at once with a failure for type 4, and the show
 * methods open a confirm dialog whose exit button calls the OnExitAdListener. cancelRequest stops
 * further load callbacks until requestExitAd runs again and dismisses any open dialog.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringdiyclient.R;

/**
 * 退出客户端时的广告：首页启动后提前拉取，按返回键退出时展示，用户在广告弹框里确认退出。
 * 客户端自己的退出广告与第三方广告都由广告服务提供；没有广告时直接按两次返回键退出。
 */
public class ExitAdManager {

    public interface OnExitAdListener {
        /**
         * 用户在退出广告弹框里选择退出
         */
        void onAdExit();
    }

    /**
     * 第三方退出广告的广告商类型（讯飞）
     */
    public static final int THIRD_AD_TYPE = 4;

    private final Activity mActivity;
    private final OnExitAdListener mListener;
    private StatsLocInfo mStatsInfo;
    /**
     * 已拉取到的客户端退出广告；没有时为null
     */
    private INativeAd mExitAd;
    /**
     * Set by cancelRequest and cleared by requestExitAd; while set, loadThirdExitAd does not call
     * back.
     */
    private boolean mCanceled;
    private AlertDialog mDialog;

    public ExitAdManager(Activity activity, OnExitAdListener listener, StatsLocInfo statsInfo) {
        mActivity = activity;
        mListener = listener;
        mStatsInfo = statsInfo;
    }

    /**
     * 拉取客户端自己的退出广告。客户端没有接入退出广告服务，拉取结果为没有广告。
     */
    public void requestExitAd() {
        mCanceled = false;
        mExitAd = null;
    }

    /**
     * 拉取第三方退出广告，结果交给listener。没有接入第三方广告SDK时回调拉取失败。
     */
    public void loadThirdExitAd(OnNativeAdsListener listener) {
        if (listener != null && !mCanceled) {
            // The failure is reported synchronously, inside this call, with code -1.
            listener.onAdLoadFailed(THIRD_AD_TYPE, -1, "no ad sdk");
        }
    }

    public boolean hasValidExitAd() {
        return mExitAd != null;
    }

    public void updateStatsInfo(StatsLocInfo statsInfo) {
        mStatsInfo = statsInfo;
    }

    public void showExitAdDialog() {
        if (mExitAd != null) {
            showDialog(mExitAd, null);
        }
    }

    /**
     * @param onDismiss 弹框关闭后执行（例如重新拉取下一次的广告），可为null
     */
    public void showThirdExitAdDialog(INativeAd ad, Runnable onDismiss) {
        if (ad != null) {
            showDialog(ad, onDismiss);
        }
    }

    private void showDialog(INativeAd ad, final Runnable onDismiss) {
        // No dialog is built for an activity that is already finishing, since its window is going
        // away; onDismiss is then not run either.
        if (mActivity.isFinishing()) {
            return;
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.exit_ad_title)
                .setMessage(R.string.exit_ad_message)
                .setPositiveButton(R.string.exit_ad_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onAdExit();
                        }
                    }
                })
                .setNegativeButton(R.string.exit_ad_stay, null)
                .create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every way the dialog closes, including cancelRequest, so onDismiss also
                // fires when the page leaves.
                mDialog = null;
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        mDialog.show();
    }

    /**
     * 退出首页时取消拉取并关闭弹框
     */
    public void cancelRequest() {
        mCanceled = true;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
