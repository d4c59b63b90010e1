/*
 * Prompts the user to turn on notifications for the app and checks notification-listener access.
 * checkPushStatus rate-limits its prompt through two SharedPreferences entries, a next-allowed
 * time and a show count. The first check with notifications off only records the time; later
 * checks may show a CustomAskDialog whose confirm button opens the notification settings via
 * goPermissionSettigns, and each showing pushes the allowed time ten days ahead.
 * isNotificationListenerEnabled stands apart and reads the system's list of enabled listeners.
 */
package com.iflytek.corebusiness.helper;

import androidx.core.app.NotificationManagerCompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.view.CustomAskDialog;

/**
 * 通知栏权限帮助类
 */
public class NotificationPermissionHelper {

    /**
     * 设置弹框的时间
     */
    public static final String PUSH_SWITCH_SHOW_TIME = "push_switch_show_time";
    /**
     * 设置弹框显示的次数
     */
    public static final String PUSH_DIALOG_SHOW_COUNT = "push_dialog_show_count";

    /**
     * 推送权限开关
     *
     * @return true 弹出了打开推送设置的解释框； false 未弹框
     */
    public static boolean checkPushStatus(final Context context, final OnNotificationPmsListener listener) {
        // A null context gives false with no dialog and no stored time.
        if (context == null) {
            return false;
        }
        // Nothing is prompted or stored while notifications are enabled.
        if (!NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled()) {
            long curTime = System.currentTimeMillis();
            final SharedPreferencesUtils sp = new SharedPreferencesUtils(context);
            // -1 marks that no time has been stored yet.
            long settingTime = sp.getLong(PUSH_SWITCH_SHOW_TIME, -1);
            if (settingTime == -1) {
                // The first time notifications are found off only the current time is saved, so no
                // dialog appears on that call.
                sp.put(PUSH_SWITCH_SHOW_TIME, curTime);
                return false;
            } else if (TimeUtil.isCurDate(settingTime) || curTime > settingTime) {

                // Reached when TimeUtil.isCurDate accepts the stored time or the current time is
                // past it; after a showing, the stored time lies ten days ahead.
                CustomAskDialog dlg = new CustomAskDialog(context,
                        String.format(context.getString(R.string.core_biz_notification_permission_open_tips), AppConfig.APP_NAME),
                        "", "去设置", "残忍拒绝", false);
                dlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        if (listener != null) {
                            listener.onClickOk();
                        }
                        // The listener is told before the settings screen opens.
                        goPermissionSettigns(context);
                    }

                    @Override
                    public void onClickCancel() {
                        if (listener != null) {
                            listener.onClickCancel();
                        }
                    }
                });
                dlg.show();
                // Counts how many times the dialog has been shown; nothing here resets it.
                sp.put(PUSH_DIALOG_SHOW_COUNT, sp.getLong(PUSH_DIALOG_SHOW_COUNT, 0) + 1);
                // 10 * 24 * 60 * 60 * 1000 is 864000000 ms, ten days, which still fits in an int
                // before being added to the long time.
                sp.put(PUSH_SWITCH_SHOW_TIME, curTime + 10 * 24 * 60 * 60 * 1000);
                return true;
            }
        }
        return false;
    }

    public static void goPermissionSettigns(Context context) {
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // From API 26 the settings screen reads the package from EXTRA_APP_PACKAGE; older
            // versions get "app_package" and "app_uid" extras instead.
            if (sdkVersion >= 26) {
                i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                i.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                i.putExtra("app_package", context.getPackageName());
                i.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            // If the notification settings screen can't be opened, the catch falls back to this
            // package's app details page.
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * 判断NotificationListener是否已经被授权
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The secure setting holds enabled listener components as flattened names joined by ':'.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Unparsable entries give null and are skipped; any entry whose package matches
                // this app counts as granted, whatever its class.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 点击事件回调监听器
     */
    public interface OnNotificationPmsListener {
        /**
         * 确定
         */
        void onClickOk();

        /**
         * 取消
         */
        void onClickCancel();
    }

}
