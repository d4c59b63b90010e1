/*
 * Shows a daily sign-in prompt at most once per calendar day: showOncePerDay compares today's date
 * string with the one kept in shared preferences, records today and shows the dialog. Either
 * button click dismisses the dialog, and the sign-in button first starts DayRegisterActivity with
 * the location name.
 */
package com.iflytek.kuyin.bizmine.daysign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.kuyin.bizmine.databinding.BizMineDaySignDialogBinding;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.ui.DayRegisterActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日签到弹框：一天最多弹一次（弹出的日期记在本地）。"去签到"打开签到页（签到页自己向服务器取签到地址），
 * 关闭图标只关闭弹框。
 */
public class DaySignDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "day_sign";

    /** 上次弹出签到框的日期（yyyyMMdd） */
    private static final String KEY_LAST_SHOW_DAY = "biz_mine_day_sign_last_show_day";

    /** 签到页的位置统计名 */
    private static final String LOC = "每日签到弹框";

    private BizMineDaySignDialogBinding mBinding;

    /**
     * 今天还没有弹过时弹出，并记下今天
     *
     * @return 是否弹出
     */
    public static boolean showOncePerDay(Activity activity, FragmentManager fragmentManager) {
        // A finishing activity or a manager whose state is already saved cannot take a fragment
        // commit, so nothing is shown and the day is not recorded.
        if (activity == null || activity.isFinishing() || fragmentManager == null
                || fragmentManager.isStateSaved()) {
            return false;
        }
        SharedPreferencesUtils sp = new SharedPreferencesUtils(activity);
        // Days are compared as yyyyMMdd strings in the device time zone, so the prompt can show
        // again right after local midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (today.equals(sp.getString(KEY_LAST_SHOW_DAY))) {
            return false;
        }
        // The day is recorded before show is called, so a second call on the same day returns
        // false even while this dialog is still open.
        sp.put(KEY_LAST_SHOW_DAY, today);
        new DaySignDialog().show(fragmentManager, TAG);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = BizMineDaySignDialogBinding.inflate(inflater, container, false);
        mBinding.goSignBtn.setOnClickListener(this);
        mBinding.closeImg.setOnClickListener(this);
        return mBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.goSignBtn) {
            Context context = getActivity();
            if (context != null) {
                Intent intent = new Intent(context, DayRegisterActivity.class);
                intent.putExtra(DayRegisterActivity.REQUEST_FOR_MAINURL, true);
                intent.putExtra("tag_loc", LOC);
                context.startActivity(intent);
            }
        }
        // Both the sign-in button and the close icon end here; the state-loss variant avoids an
        // exception if the click lands after state was saved.
        dismissAllowingStateLoss();
    }
}
