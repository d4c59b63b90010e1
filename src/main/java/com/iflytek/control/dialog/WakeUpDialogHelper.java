/*
 * Decides at client start whether to show one scene wake-up tip in an AlertTipDialog over the top
 * activity. It gives up on the first failed check: wake-up not allowed by ConfigManager, no
 * configs or no scene tips, a first tip that is null or blank, a tip already shown today, or no
 * top activity. After showing, it saves today's date in the default preferences, which limits the
 * tip to once a day.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iflytek.config.ConfigManager;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryconfigs.WakeUpInfo;
import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.StringUtils;

/**
 * 客户端启动时的场景唤醒提示：允许唤醒（非会员、未关闭）且配置有场景提示语时，
 * 在当前界面上以提示框展示一条（已打乱顺序的第一条），每天最多一次。
 */
public final class WakeUpDialogHelper {

	/**
	 * Holds the last day the tip was shown, as a yyyy-MM-dd string.
	 */
	private static final String KEY_LAST_SHOW_DAY = "wakeup_scene_tip_last_day";

	private WakeUpDialogHelper() {
	}

	/**
	 * Returns true only when a dialog was actually shown and the day recorded.
	 */
	public static boolean showIfNeeded(Context context) {
		if (!ConfigManager.canShowWakeUp()) {
			return false;
		}
		QueryConfigsResult configs = MyApplication.getInstance().getConfigsResult();
		WakeUpInfo info = null == configs ? null : configs.mWakeUpInfo;
		if (null == info || null == info.sceneTips || info.sceneTips.isEmpty()) {
			return false;
		}
		// Only the first tip in the list is ever looked at. If it is blank, the method stops there
		// and does not try later tips.
		WakeUpInfo.Tip tip = info.sceneTips.get(0);
		if (null == tip || StringUtils.isBlank((CharSequence) tip.msg)) {
			return false;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Days are compared as formatted strings, so the tip can show again right after the
		// device's local date changes.
		String today = DateUtil.format2("yyyy-MM-dd", System.currentTimeMillis());
		if (today.equals(sp.getString(KEY_LAST_SHOW_DAY, null))) {
			return false;
		}
		Activity activity = ActivityStack.getInstance().getTopActivity();
		if (null == activity) {
			return false;
		}
		new AlertTipDialog(activity, null, tip.msg, activity.getString(android.R.string.ok),
				activity.getString(android.R.string.cancel)).show();
		// The day is recorded only after show(), so any earlier return leaves the tip free to show
		// later.
		sp.edit().putString(KEY_LAST_SHOW_DAY, today).apply();
		return true;
	}
}
