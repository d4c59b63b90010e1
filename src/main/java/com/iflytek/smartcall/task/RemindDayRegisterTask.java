/*
 * Reminds the user by notification to keep a daily sign-in streak. init registers a receiver and
 * loads the first-start time, the last two sign-in times and the first sign-in time from default
 * SharedPreferences, then works out whether the streak is broken. Sign-in broadcasts shift the
 * stored times and repeat that check. onLoop with state 3 posts a check to the main thread that
 * shows a notification within one minute after a reminder time. The notification's broadcast
 * returns to the receiver, which opens the sign-in page or the launcher.
 */
package com.iflytek.smartcall.task;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.SplashActivity;
import com.iflytek.common.periodic.PeriodicTask;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.ServiceUtil;
import com.iflytek.lib.utility.BroadcastHelper;

import java.util.Random;

public final class RemindDayRegisterTask implements PeriodicTask {
    
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context, Random rand) {
        this.context = context;
        String[] actions = {"kyls.client.start.up", "kyls_start_dayregister_activity", "kyls_dayregister_time_changed"};
        if (!CollectionUtils.isEmpty(actions)) {
            IntentFilter filter = new IntentFilter();
            for (int i = 0; i < actions.length; i++) {
                filter.addAction(actions[i]);
            }
            BroadcastHelper.registerReceiver(context, receiver, filter);
        }
        // These must be set before any reminder or click records an event with them.
        statCategory = "连续签到提醒";
        statName = "连续签到提醒";
        // Loads without logging; the start-up broadcast later reloads with logging.
        loadState(false);
        // Loaded after loadState; showNotification indexes into it, so init must run before any
        // reminder.
        remindTexts = context.getResources().getStringArray(R.array.remind_day_register_string);
    }
    /**
     * Rebuilds the fields from preferences. Each timestamp also keeps a string formatted with
     * date_pattern, because the DateUtil day checks read those strings.
     */
    void loadState(boolean showLog) {
        versionFirstStartTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("key_day_register_version_first_start_time", 0L);
        // The first call after install stores the current time, so later calls keep the same
        // anchor.
        if (0L == versionFirstStartTime) {
            versionFirstStartTime = System.currentTimeMillis();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("key_day_register_version_first_start_time", versionFirstStartTime)
                    .apply();
        }
        // remindTime below is midnight of the first-start day plus 24 h plus 20 h (72,000,000 ms);
        // a first start at 10:15 on day D yields 20:00 on day D+1.
        versionFirstStartTimeStr = DateUtil.format2("yyyy-MM-dd HH:mm:ss", versionFirstStartTime);
        if (showLog) {
            LogUtils.log("RemindDayRegisterTask", "新版本首次启动时间：" + versionFirstStartTimeStr);
        }
        //次日20:00
        remindTime = DateUtil.startOfDayMillis(versionFirstStartTime) + 86400000L + 72000000L;
        lastSignTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("key_day_register_time", 0L);
        lastSignTimeStr = DateUtil.format2("yyyy-MM-dd HH:mm:ss", lastSignTime);
        if (showLog) {
            LogUtils.log("RemindDayRegisterTask", "上次签到的时间：" + lastSignTimeStr);
        }
        lastLastSignTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("key_last_day_register_time", 0L);
        lastLastSignTimeStr = DateUtil.format2("yyyy-MM-dd HH:mm:ss", lastLastSignTime);
        if (showLog) {
            LogUtils.log("RemindDayRegisterTask", "上上次签到的时间：" + lastLastSignTimeStr);
        }
        // Runs after both sign-in times and their strings are loaded, since it reads the strings.
        checkInterrupted();

        firstSignTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("key_day_register_first_time", 0L);
        firstSignTimeStr = DateUtil.format2("yyyy-MM-dd HH:mm:ss", firstSignTime);
        if (showLog) {
            LogUtils.log("RemindDayRegisterTask", "新版本首次签到的时间：" + firstSignTimeStr);
        }
    }
    private String statCategory;
    private String statName;
    private String[] remindTexts;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if ("kyls.client.start.up".equals(action)) {
                //重新加载信息
                loadState(true);
            }
            else if ("kyls_dayregister_time_changed".equals(action)) {
                // Only the first sign-in of a day counts; a repeat on the same day changes
                // nothing.
                if (!DateUtil.isSameDay(lastSignTime)) {
                    //设置的不是同一天
                    //记录首次签到时间
                    long time = System.currentTimeMillis();
                    // A last sign time of 0 marks the first sign-in ever, which becomes the anchor
                    // for the day count in the reminder text.
                    if (0L == lastSignTime) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putLong("key_day_register_first_time", time)
                        .apply();
                        firstSignTime = time;
                        firstSignTimeStr = DateUtil.format2("yyyy-MM-dd HH:mm:ss", firstSignTime);
                        LogUtils.log("RemindDayRegisterTask", "新版本首次签到的时间更新：" + firstSignTimeStr);
                    }
                    
                    // The previous last time moves into lastLastSignTime before the new time is
                    // stored, keeping the two most recent sign-in days for checkInterrupted. The
                    // commit results are only logged.
                    lastLastSignTime = lastSignTime;
                    boolean result = PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putLong("key_last_day_register_time", lastLastSignTime)
                            .commit();
                    lastLastSignTimeStr = DateUtil.format2("yyyy-MM-dd HH:mm:ss", lastLastSignTime);
                    LogUtils.log("RemindDayRegisterTask", "上上次签到时间保存结果：" + result + " 更新时间：" + lastLastSignTimeStr);
                    
                    lastSignTime = time;
                    result = PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putLong("key_day_register_time", lastSignTime)
                            .commit();
                    lastSignTimeStr = DateUtil.format2("yyyy-MM-dd HH:mm:ss", lastSignTime);
                    LogUtils.log("RemindDayRegisterTask", "上次签到时间保存结果：" + result + " 更新时间：" + lastSignTimeStr);
                    checkInterrupted();
                }
            }
            else if ("kyls_start_dayregister_activity".equals(action)) {
                // If the manager service is not running, the app is started through its launcher
                // entry with page id 60; otherwise the sign-in page opens directly. Either way the
                // click is recorded as event 501.
                if (!ServiceUtil.isServiceRunning(context.getApplicationContext(), "com.iflytek.ui.KuRingManagerService", context.getPackageName())) {
                    Intent i = new Intent(context, SplashActivity.class);
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                      | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.putExtra("local_push_pageid", "60");
                    context.startActivity(i);
                }
                else {
                    Intent i = new Intent(context, DayRegisterActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("requestmainurl", true);
                    i.putExtra("tag_loc", "金币商城连续签到提醒");
                    context.startActivity(i);
                }
                StatHelper.getInstance().onEvent(statCategory, "", statName, "", "连续签到点击通知", "", "501", 0, null);
            }
        }
        
    };

    /**
     * 上次签到的时间
     */
    long lastSignTime = 0L;
    /**
     * 上上次签到的时间
     */
    long lastLastSignTime = 0L;
    private long versionFirstStartTime = 0L;
    String versionFirstStartTimeStr;
    long remindTime = 0L;
    String lastSignTimeStr;
    String lastLastSignTimeStr;
    boolean signInInterrupted;
    private int daysSinceFirstSign = 0;
    private static final String date_pattern = "yyyy-MM-dd HH:mm:ss";
    long firstSignTime = 0L;
    String firstSignTimeStr;
    /**
     * Recomputes signInInterrupted from scratch; with no sign-in yet it stays false. With one
     * sign-in, the streak holds only if that day is today or yesterday. With two, the times must
     * also pass DateUtil.isWithinNextDay. Example: sign-ins on D-3 and D-2, checked on day D, give
     * broken, because the later one is neither today nor yesterday.
     */
    void checkInterrupted() {
        signInInterrupted = false;
        if (0L != lastSignTime) {
            if (lastLastSignTime == 0L) {
                //没有上上次的时间，那么直接从上次时间对比
                if (!DateUtil.isYesterday(date_pattern, lastSignTimeStr) && !DateUtil.isSameDay(lastSignTime)) {
                    //昨天都没签，那么就是中间夹断了
                    signInInterrupted = true;
                    return;
                }
            }
            else {
                //有上上次，先判断上上次是否与上次签到相差2日内，如果相差在2日内，那么看下上次是否是昨天
                if (DateUtil.isWithinNextDay(date_pattern, lastLastSignTimeStr, lastSignTimeStr)
                        && (DateUtil.isYesterday(date_pattern, lastSignTimeStr) || DateUtil.isSameDay(lastSignTime))) {
                    
                }
                else {
                    signInInterrupted = true;
                    return;
                }
            }
        }
    }

    @Override
    public void onLoop(final int state) {
        if (null != context) {
            // Pending checks are dropped, so only the latest loop state is handled.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only state 3 leads to a check; other states do nothing.
                    if (3 == state) {
                        LogUtils.log("RemindDayRegisterTask", "签到中断了？" + signInInterrupted);
                        if (!signInInterrupted) {
                            //开始判断是否要发提醒
                            long now = System.currentTimeMillis();
                            // Never signed in: remind only if the first start was yesterday and
                            // now falls in the 60 s after remindTime. A tick that arrives after
                            // that minute sends nothing for the day.
                            if (0 == lastSignTime) {
                                //从来没有签到
                                LogUtils.log("RemindDayRegisterTask", "应该提醒的时间：" + DateUtil.format2(date_pattern, remindTime));
                                if (DateUtil.isYesterday(date_pattern, versionFirstStartTimeStr) 
                                        && now >= remindTime 
                                        && now - remindTime < 1L * 60 * 1000) {
                                    //昨天安装了就得提醒下,而且当前时间在提醒时间后一分钟内
                                    showNotification(true);
                                }
                            }
                            else {
                                LogUtils.log("RemindDayRegisterTask", "应该提醒的时间：" + DateUtil.format2(date_pattern, lastSignTime + 86400000L));
                                // Signed in before: the window starts exactly 24 h after the last
                                // sign-in; a sign-in at 09:30 gives 09:30:00 to 09:30:59 the next
                                // day.
                                if (now >= lastSignTime + 86400000L 
                                        && now - (lastSignTime + 86400000L) < 1L * 60 * 1000) {
                                    showNotification(false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    void showNotification(boolean fromPerfer) {
        String msg = null;
        //直接启动提醒界面
        Intent intent = new Intent("kyls_start_dayregister_activity");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder, and
        // its broadcast comes back to this class's receiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //发推送提醒用户
        if (fromPerfer) {
            //还没有签到过
            msg = context.getString(R.string.remind_day_register_eighthour);
        }
        else {
            // The text rotates by days since the first sign-in: index (days - 1) mod length, reset
            // to 0 when negative (days 0 gives -1). Example: days 6 gives index 5, whose text is
            // formatted with 5. Index 5 is reachable only when the array has at least six entries.
            int uncheckedDays = uncheckedDays();
            LogUtils.log("RemindDayRegisterTask", "距离首次签到的天数：" + uncheckedDays);
            // Refreshes the streak flag; the message text does not depend on it.
            checkInterrupted();
            int index = (uncheckedDays - 1) % remindTexts.length;
            if (0 > index || index > remindTexts.length - 1) {
                index = 0;
            }
            if (5 == index) {
                msg = String.format(remindTexts[5], uncheckedDays - 1);
            }
            else {
                LogUtils.log("RemindDayRegisterTask", "通知的内容：" + remindTexts[index]);
                msg = remindTexts[index];
            }
        }
        NotificationHelper.showNotification(context, msg, context.getString(R.string.app_name), msg, pendingIntent);
        StatHelper.getInstance().onEvent(statCategory, "", statName, "", "连续签到触发通知", "", "33", 0, null);
    }
    /**
     * Counts days from the stored first sign-in string to now; daysSinceFirstSign keeps the latest
     * result.
     */
    private int uncheckedDays() {
        daysSinceFirstSign = DateUtil.daysBetween(firstSignTimeStr, DateUtil.formatNow(date_pattern));
        return daysSinceFirstSign;
    }
}
