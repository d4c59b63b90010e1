/*
 * Both calls end in a new untitled TipDialog. show only supplies the official-site tip with the
 * current colouring name filled in.
 */
package com.iflytek.control.dialog;

import android.app.Activity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.ColoringNameHelper;

/**
 * 开通业务的提示框：{@link #show()} 提示到官网开通彩铃业务，{@link #showMessage(String)} 显示给定的提示（如开通失败的原因）。
 */
public class OpenRingTipDialog {

    private final Activity mActivity;

    public OpenRingTipDialog(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        showMessage(mActivity.getString(R.string.register_ring_offical_tip,
                ColoringNameHelper.getInstance().getColoringName()));
    }

    public void showMessage(String message) {
        // Builds a new TipDialog on each call, so repeated calls stack dialogs.
        new TipDialog(mActivity, null, message).show();
    }
}
