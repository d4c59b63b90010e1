/*
 * Shows a short series of local wake-up notifications on a day-based schedule and ends the series
 * through a stored deadline or a never-again flag. A client start-up broadcast resets the round
 * counter and arms an exact alarm. onLoop posts updateWakeUp to the main thread, which advances
 * the counter, picks a tip from the wake-up config, posts a notification and re-arms the alarm at
 * the next computed time. The counter, due time, deadline, final-tip flag and never-again flag are
 * kept in fields mirrored into default SharedPreferences, so init can restore them. The same
 * receiver also handles config changes and clicks on the notifications it posts.
 */
package com.iflytek.smartcall.task;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iflytek.alarm.AlarmHelper;
import com.iflytek.common.periodic.PeriodicTask;
import com.iflytek.config.ConfigEditor;
import com.iflytek.config.ConfigManager;
import com.iflytek.control.dialog.WakeUpDialogHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryconfigs.WakeUpInfo;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.service.UpdatePhoneShowService;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.lib.utility.BroadcastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 *
 * 通过本地通知栏来进行一波在线展示
 */
public class LocalWakeUpTask implements PeriodicTask {

	/**
	 * Set only in init; onLoop does nothing while it is null, so init must run before any loop.
	 */
	private Context context;
	public LocalWakeUpTask() {
		
	}
	
	/**
	 * Keys are suffixed with the simple class name, so renaming the class would leave the saved
	 * schedule under keys that are no longer read.
	 */
	private static final String nextTaskTimeKey = "next_task_time_" + LocalWakeUpTask.class.getSimpleName();
	private static final String curWakeupTimesKey = "cur_wakeup_times_" + LocalWakeUpTask.class.getSimpleName();
	private static final String neverWakeupFlagKey = "never_wakeup_flag_" + LocalWakeUpTask.class.getSimpleName();
	private static final String showedFinalTipKey = "showed_final_tip_" + LocalWakeUpTask.class.getSimpleName();
	private static final String wakeupDeadlineTimeKey = "wakeup_deadline_time_" + LocalWakeUpTask.class.getSimpleName();

	/**
	 * nextUpdateTime is the absolute epoch time of the next due step and is 0 until the first
	 * step. lastUpdateTime holds the previous due time and is read only by the reason-7 branch.
	 */
	private volatile long nextUpdateTime = 0L;
	private volatile long lastUpdateTime = 0L;
	/**
	 * -1 before a round starts, 0 right after a client start, 1 to 3 for regular tips and 4 for
	 * the final tip.
	 */
	private int curTimes = -1;	// 当前唤醒次数
	/**
	 * tipType 1 makes the notification open the MV tab; 0 and any other value open the client.
	 */
	private String finalTip;
	private int tipType;
	
	@Override
	public void init(Context context, Random rand) {
		this.context = context;
		// Covers config changes, client start-ups, DIY status changes and the two click actions
		// that the notifications below carry.
		IntentFilter filter = new IntentFilter();
		filter.addAction("kyls.cfg.changed");
		filter.addAction("kyls.client.start.up");
		filter.addAction("kyls.client.start.up.from.background");
		filter.addAction(KuRingManagerService.ACTION_USER_DIY_STATUS);
		filter.addAction("kyls.client.start.up.click.notify");
		filter.addAction("kyls.open.tab.mv.click.notify");
		BroadcastHelper.registerReceiver(this.context, receiver, filter);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Restores the persisted round, so a process restart continues the same schedule instead
        // of starting over.
        nextUpdateTime = sp.getLong(nextTaskTimeKey, 0L);
        curTimes = sp.getInt(curWakeupTimesKey, 0);
        neverShowAgain = sp.getBoolean(neverWakeupFlagKey, false);
        finalTipShown = sp.getBoolean(showedFinalTipKey, false);
		deadlineTime = sp.getLong(wakeupDeadlineTimeKey, 0L);
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	
	@Override
	public void onLoop(final int reason) {
		if (null != context) {
			LogUtils.log("LocalWakeUpTask", "onLoop:" + reason);
            // Pending posts are dropped first, so if several loops arrive before the main thread
            // runs them, only the latest reason is handled.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateWakeUp(reason);
                }
            });
        }
	}

	/**
	 * 
	 * 前置条件：
	 * 1. 当前时间大于了更新时间
	 * 2. 当前最终更新次数小于规定次数
	 * 3. 当前不是VIP
	 */

	public void updateWakeUp(int reason) {

		// doUpdate decides whether a step happens at all; last marks a step that only advances the
		// schedule and re-arms the alarm without showing anything.
		boolean doUpdate = false;
		boolean last = false;
		// Reason 0 comes from the start-up broadcast: -1 plus the increment below gives index 0,
		// which schedules the first tip calcNextUpdateTime(0) days ahead and shows nothing.
		if (0 == reason) {
			//初始化新一轮唤醒时间，此刻应该是启动了客户端
			LogUtils.log("LocalWakeUpTask", "初始化新一轮唤醒时间，此刻应该是启动了客户端");
			curTimes = -1;
			doUpdate = true;
			last = true;
		}
		else if (1 == reason) {
			doUpdate = true;
		}
		else if (7 == reason) {
			//其他地方更新过启动次数，退后一步，当前时间显示记录
			long time = calcNextUpdateTime(curTimes);
			// For a config change: if at least as much time has passed since lastUpdateTime as
			// remains until the newly computed due time, a tip is shown now. Otherwise curTimes is
			// stepped back so the increment keeps the same index and only the alarm is recomputed.
			// Example: last due on day 0, now on day 1, new time now + 1 day gives 1 >= 1, so a
			// tip is shown.
			long now = System.currentTimeMillis();
			if (now - lastUpdateTime >= time - now) {
				doUpdate = true;
				last = false;
			}
			else {
				curTimes--;
				doUpdate = true;
				last = true;
			}
		}
		else {
			//到时间了
			if (System.currentTimeMillis() >= nextUpdateTime) {
				// Any other reason acts only once the stored due time has been reached.
				doUpdate = true;
				last = false;
			}
		}
		
		if (doUpdate) {
			LogUtils.log("LocalWakeUpTask", "updated:" + reason);

			//如果当前是永不唤醒
			if (neverShowAgain) {
				LogUtils.log("LocalWakeUpTask", "永不再唤醒1");
				return;
			}

			//如果已经过了截止时间
			if (0 < deadlineTime && System.currentTimeMillis() > deadlineTime) {
				LogUtils.log("LocalWakeUpTask", "永不再唤醒2");
				return;
			}

			// Cleared for the running step and set again below only at the last tips.
			deadlineTime = 0L;

			curTimes++;
			
			//先保存当前数据
			lastUpdateTime = nextUpdateTime;
			// On the very first step nextUpdateTime is still 0, so the current time becomes the
			// reference for the reason-7 comparison.
			if (0 >= lastUpdateTime) {
				lastUpdateTime = System.currentTimeMillis();
			}

			// From index 3 on, the gap is fixed at one day; earlier indexes take their gap in days
			// from the config.
			if (curTimes >= 3) {
				nextUpdateTime = System.currentTimeMillis() + 24L * 3600L * 1000L;
			}
			else {
				nextUpdateTime = calcNextUpdateTime(curTimes);
			}
			//由于VIP不展示
			if (!ConfigManager.canShowWakeUp()) {
				// When ConfigManager.canShowWakeUp() is false, the due time comes from the
				// previous index and the step becomes schedule-only, but the advanced curTimes is
				// still saved.
				nextUpdateTime = calcNextUpdateTime(curTimes - 1);
				last = true;
				LogUtils.log("LocalWakeUpTask", "用户VIP，不展示");
			}
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

			// commit is synchronous and both results gate the notification below, so a tip is
			// shown only once the new index and due time are stored.
			boolean st1 = sp.edit().putLong(nextTaskTimeKey, nextUpdateTime).commit();
			boolean st2 = sp.edit().putInt(curWakeupTimesKey, curTimes).commit();

            // If the final tip was shown in an earlier round, the deadline is set at index 3;
            // otherwise it is set at index 4, the step that shows the final tip. It equals the
            // next due time, so a later due step ends the series, either at the deadline check or
            // at the never-again branch.
            if (!last) {
				if (curTimes >= 3) {
					if (finalTipShown) {
						LogUtils.log("LocalWakeUpTask", "记录终止时间:" + curTimes);
						deadlineTime = nextUpdateTime;
					} else {
						if (curTimes >= 4) {
							LogUtils.log("LocalWakeUpTask", "记录终止时间:" + curTimes);
							deadlineTime = nextUpdateTime;
						}
					}
				}
			}
			sp.edit().putLong(wakeupDeadlineTimeKey, deadlineTime).apply();

            // The index limit is 3 when the final tip was already shown and this step would show,
            // and 4 otherwise. Example: finalTipShown true, index 4 on a due step gives 4 <= 3,
            // which is false, so the never-again flag is set.
            if ((!last && finalTipShown) ? curTimes <= 3 : curTimes <= 4) {
                // The label lets an already-shown final tip skip the notification with break
                // showTip while the alarm below is still re-armed.
                showTip:
                if (!last && st1 && st2) {
                    LogUtils.log("LocalWakeUpTask", "doWakeUp curTimes:" + curTimes);
                    // Index 0 is the schedule-only start of a round, so nothing is shown for it.
                    if (curTimes > 0) {
                        // Only index 4 reaches here. The final tip is shown at most once across
                        // rounds, taken from the config, or from WakeUpInfo.mWakeUpFinalDef when
                        // the config text is missing or blank.
                        if (curTimes > 3) {
                            if (!finalTipShown) {
                                WakeUpInfo itemInfo = MyApplication.getInstance().getConfigsResult().mWakeUpInfo;
                                if (null != itemInfo && null != itemInfo.finaltip && !StringUtils.isBlank((CharSequence) itemInfo.finaltip.msg)) {
                                    finalTip = itemInfo.finaltip.msg;
                                } else {
                                    finalTip = WakeUpInfo.mWakeUpFinalDef;
                                }
								tipType = 0;
                                LogUtils.log("LocalWakeUpTask", "找到兜底提示语:" + finalTip);
                                finalTipShown = true;
                                // Saved immediately, so later rounds set the deadline and the
                                // limit one index earlier.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(showedFinalTipKey, true).apply();

                                LogUtils.log("LocalWakeUpTask", "will show final local wake up");
                            } else {
                                LogUtils.log("LocalWakeUpTask", "展示过兜底数据，又该兜底了");
                                break showTip;
                            }
                        }
                        else {
                            WakeUpInfo itemInfo = MyApplication.getInstance().getConfigsResult().mWakeUpInfo;
                            try {
                                // Indexes 1 to 3 map to notificationTips entries 0 to 2. A null
                                // config, a short list or a null entry throws here and is caught,
                                // leaving finalTip null so nothing is shown.
                                finalTip = itemInfo.notificationTips.get(curTimes - 1).msg;
								tipType = itemInfo.notificationTips.get(curTimes - 1).type;
                                LogUtils.log("LocalWakeUpTask", "找到提示语:" + finalTip);
                            } catch (Exception e) {
                                LogUtils.log("LocalWakeUpTask", "找提示语异常了:" + e.toString());
                                finalTip = null;
                                e.printStackTrace();
                            }
                        }

                        if (StringUtils.isBlank((CharSequence) finalTip)) {
                            LogUtils.log("LocalWakeUpTask", "没找到提示语");
                        }
                        else {
                            String title = finalTip;
							Intent it = new Intent("kyls.client.start.up.click.notify");
							if (0 == tipType) {
								it = new Intent("kyls.client.start.up.click.notify");
							}
							else if (1 == tipType) {
								it = new Intent("kyls.open.tab.mv.click.notify");
							}
                            // The fixed request code with FLAG_UPDATE_CURRENT makes each new tip
                            // reuse and update the same PendingIntent.
                            PendingIntent pending = PendingIntent.getBroadcast(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            NotificationHelper.showNotification(context, title, context.getString(R.string.app_name), title, pending);

                            // Event code 33 records a display; the click handlers record 501 under
                            // the same category.
                            StatHelper.getInstance().onEvent("沉睡唤醒常规唤醒", "", "常规唤醒", "", "", "", "33", curTimes, null);

                            LogUtils.log("LocalWakeUpTask", "show local wake up, tip = " + finalTip + ", this time = " + curTimes + ", flag = " + tipType +
                                    ", 展示过兜底：" + finalTipShown + ", 当前时间：" + DateUtil.nowDate());
                        }
                    }
                }

                //无论是否成功启动，都应该设置下次时间
                Intent intent = new Intent(context, UpdatePhoneShowService.class);
                intent.setAction("update");
                // The alarm is re-armed on every step within the limit, whether a tip was shown or
                // not. The fixed request code yields the same PendingIntent each time.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100000001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmHelper.getInstance(context).scheduleExact(nextUpdateTime, pendingIntent);
            }
            else {
                LogUtils.log("LocalWakeUpTask", "永不再展示:" + curTimes);
                // Checked first on every step and never cleared here, so the series stays stopped
                // across restarts.
                neverShowAgain = true;
                sp.edit().putBoolean(neverWakeupFlagKey, true).apply();
            }
		}
	}

	/**
	 * Returns now plus a number of days for the given index. The count comes from the config's tis
	 * array when it is non-empty, else from wakeUpTimeDef; a missing or non-positive entry falls
	 * back to wakeUpTimeDef and then to 1. Example: tis {2, 0} at index 1 gives 0, so
	 * wakeUpTimeDef[1] is used if it is positive; otherwise the result is now + 86,400,000 ms.
	 * Index -1 always gives one day.
	 */
	private static long calcNextUpdateTime(int curTimes) {

		WakeUpInfo expInfo = MyApplication.getInstance().getConfigsResult().mWakeUpInfo;
		if (null == expInfo) {
			expInfo = new WakeUpInfo();
		}
		List<Long> times = null;
		if (null != expInfo.tis && expInfo.tis.length > 0) {
			times = new ArrayList<Long>(Arrays.asList(expInfo.tis));
		}
		else {
			times = expInfo.wakeUpTimeDef;
		}
        long hour = 0L;
        if (curTimes >= 0 && curTimes < times.size()) {
            hour = times.get(curTimes);
        }

		if (0 >= hour) {
			if (curTimes >= 0 && curTimes < expInfo.wakeUpTimeDef.size()) {
				hour = expInfo.wakeUpTimeDef.get(curTimes);
			}
		}

		if (0 >= hour) {
			hour = 1L;
		}

		LogUtils.log("LocalWakeUpTask", "calcNextUpdateTime " + curTimes + ":" + hour);
		long time = hour * 24L * 3600L * 1000L;
		return System.currentTimeMillis() + time;
	}

	/**
	 * Restored in init. Both flags persist across rounds, while deadlineTime is cleared on every
	 * step that passes the checks.
	 */
	private boolean finalTipShown = false;
	private boolean neverShowAgain = false;
	private long deadlineTime = 0L;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}
			String action = intent.getAction();
			LogUtils.log("LocalWakeUpTask", "receive action->" + action);
			if ("kyls.client.start.up".equals(action)
					|| "kyls.client.start.up.from.background".equals(action)) {
				// A default config object stands in until the server config arrives. The tip lists
				// are shuffled before the reset step runs.
				MyApplication app = MyApplication.getInstance();
				if (null == app.configsResult) {
					//还没取到服务端配置时先用默认配置
					app.configsResult = new QueryConfigsResult();
				}
				WakeUpInfo info = app.getConfigsResult().mWakeUpInfo;
				if (null == info) {
					info = new WakeUpInfo();
				}
				info.shuffleLocalTips();
				info.shuffleSceneTips();
				app.configsResult.mWakeUpInfo = info;

				// Called directly rather than through onLoop, so pending loop posts are not
				// cleared.
				updateWakeUp(0);
				WakeUpDialogHelper.showIfNeeded(context);
			}
			else if ("kyls.cfg.changed".equals(action)) {
                // A serialized config in the extra replaces the global one before the reason-7
                // step recomputes the schedule; without the extra, the old config is reused.
                if (intent.getSerializableExtra("key_query_configs_result") instanceof QueryConfigsResult) {
                    MyApplication.getInstance().configsResult = (QueryConfigsResult)intent.getSerializableExtra("key_query_configs_result");
                }
                updateWakeUp(7);
            }
			else if (KuRingManagerService.ACTION_USER_DIY_STATUS.equals(action)) {
				String userDiyStatus = intent.getStringExtra("key_user_diy_status");
				boolean showFlag = true;
				// Only status "1" turns the show flag off; any other value, including a missing
				// extra, turns it on.
				if ("1".equals(userDiyStatus)) {
					showFlag = false;
				}
				ConfigEditor editor = ConfigEditor.getInstance();
				editor.open("ring_config");
				editor.put("key_wakeup_show_flag", Boolean.valueOf(showFlag));
				ConfigEditor.save();
			}
			else if ("kyls.client.start.up.click.notify".equals(action)) {
				// The two click actions differ only in local_push_pageid, which is empty here and
				// "20" for the MV tab. Both record event 501 with the current index.
				Intent i = new Intent(context, NotificationStartClientActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("from_type", "type_local_push");
                i.putExtra("local_push_pageid", "");
				i.putExtra("tag_loc", "常规唤醒");
				context.startActivity(i);
				StatHelper.getInstance().onEvent("沉睡唤醒常规唤醒", "", "常规唤醒", "", "", "", "501", curTimes, null);
			}
			else if ("kyls.open.tab.mv.click.notify".equals(action)) {
				Intent i = new Intent(context, NotificationStartClientActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("from_type", "type_local_push");
				i.putExtra("local_push_pageid", "20");
				i.putExtra("tag_loc", "常规唤醒");
				context.startActivity(i);
				StatHelper.getInstance().onEvent("沉睡唤醒常规唤醒", "", "常规唤醒", "", "", "", "501", curTimes, null);
			}
		}
		
	};
}
