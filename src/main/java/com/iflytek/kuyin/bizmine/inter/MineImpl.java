/*
 * Exposes the mine module's daily sign-in prompt through IMine; the once-per-day check is
 * delegated, and whether the dialog was shown is not reported back.
 */
package com.iflytek.kuyin.bizmine.inter;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.iflytek.corebusiness.inter.IMine;
import com.iflytek.kuyin.bizmine.daysign.DaySignDialog;

/**
 * "我的"模块对外提供的能力，启动时由RouterRegisterMgr登记
 */
public class MineImpl implements IMine {

    @Override
    public void showDaySignDlg(Activity activity, FragmentManager fragmentManager) {
        DaySignDialog.showOncePerDay(activity, fragmentManager);
    }
}
