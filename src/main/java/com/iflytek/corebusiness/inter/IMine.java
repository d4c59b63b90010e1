package com.iflytek.corebusiness.inter;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/**
 * "我的"模块对外提供的能力
 */
public interface IMine {

    /**
     * 展示每日签到弹框
     */
    void showDaySignDlg(Activity activity, FragmentManager fragmentManager);
}
