/*
 * Keeps a telephony listener alive in a started service and turns call states into a full-screen
 * call-show overlay and ringer changes. When a call rings, the ringer is silenced inside a
 * do-not-disturb quiet period, and the incoming overlay may appear. Going off-hook cancels the
 * pending timeout task. Going idle restores the saved ringer mode, removes the overlay and cancels
 * that task. The static showActivity builds the overlay from the loaded style class, wraps it with
 * a close button and starts a number search; the broadcast receiver also calls it directly for
 * outgoing calls. The static timerTask is shared between the listener and a timer that removes the
 * overlay after three seconds.
 */
package com.iflytek.callshow.service;

import com.iflytek.callshow.R;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.preview.CallShowLayoutManage;
import com.iflytek.callshow.app.preview.CallShowObserver;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.utils.SystemAlertWindowManager;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ui.MyApplication;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.helper.PageStatHelper;
import com.iflytek.utility.StringHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallShowService extends Service {

	private TelephonyManager telephonyManager;
	int lastPhoneState = TelephonyManager.CALL_STATE_IDLE;

	/**
	 * Extras are added only for a non-empty number, and onStartCommand replays a state only when
	 * "phone" is present. For example, startService(ctx, true, "") sends a bare intent and drops
	 * inCall.
	 */
	public static void startService(Context context, boolean inCall, String phoneNumber) {
		Intent intent = new Intent(context, CallShowService.class);
		if (StringHelper.isNotEmpty((CharSequence) phoneNumber)) {
			intent.putExtra("phone", phoneNumber);
			intent.putExtra("in_call", inCall);
		}
		context.startService(intent);
		Logger.log().d("isIncoming:" + inCall + " phoneNum:" + phoneNumber);
	}

	public static void startService(Context context) {
		Intent intent = new Intent(context, CallShowService.class);
		context.startService(intent);
	}

	/**
	 * Stopping goes through startService with STOP_ACTION, so that stopSelf is called from inside
	 * onStartCommand.
	 */
	public static void stopService(Context context) {
		Intent intent = new Intent(context, CallShowService.class);
		intent.setAction(STOP_ACTION);
		context.startService(intent);
	}

	/**
	 * The system calls this on call-state changes, and onStartCommand also calls it directly, so
	 * one state may be handled more than once. restoreRinger tolerates this because it does
	 * nothing once savedRingerMode is back at -1.
	 */
	private PhoneStateListener listener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			Logger.log().d("onCallStateChanged : " + state + " incoming:" + incomingNumber);
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					Logger.log().d("PhoneState : CALL_STATE_RINGING");
					// Silencing runs before the overlay check, so a do-not-disturb call is muted
					// even when the incoming overlay is off.
					silenceIfNoDisturb(incomingNumber);
					if (AppTools.readComeInPhoneState()) {
						showActivity(true, incomingNumber);
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Logger.log().d("PhoneState : CALL_STATE_OFFHOOK");
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					break;
				// Idle ends the call: the ringer comes back, the overlay is removed, and any
				// pending timeout no longer matters.
				case TelephonyManager.CALL_STATE_IDLE:
					Logger.log().d("PhoneState : CALL_STATE_IDLE");
					restoreRinger();
					SystemAlertWindowManager.removeCurrentView(CallShowApplication.getInstance().getApplication()
							.getApplicationContext());
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					break;
				default:
					break;
			}
			lastPhoneState = state;
		}
	};

	/** Ringer mode before a do-not-disturb call was silenced; -1 while none is. */
	private int savedRingerMode = -1;
	/**
	 * Number and time of the last call that fell in a quiet period and was not whitelisted; used
	 * to spot a repeat within three minutes.
	 */
	private String lastQuietNumber;
	private long lastQuietTime;

	/**
	 * 免打扰时段内，不在白名单的来电静音；开启重复来电不受限时，同一号码三分钟内的再次来电不静音
	 */
	void silenceIfNoDisturb(String number) {
		// Returns early outside the quiet period or for a whitelisted number. A null number is
		// never looked up in the whitelist.
		PhoneNoDisturb noDisturb = MyApplication.getInstance().getNoDisturbSettings();
		long now = System.currentTimeMillis();
		if (!noDisturb.isQuietAt(now) || (number != null && noDisturb.mWhiteMap.containsKey(number))) {
			return;
		}
		// Example: with repeat calls allowed, a second call from the same number 120000 ms later
		// gives 120000 < 180000, so it rings. At 200000 ms it is silenced again.
		boolean repeat = noDisturb.mRepeatEnable && number != null && number.equals(lastQuietNumber)
				&& now - lastQuietTime < 3 * 60 * 1000L;
		// The record is updated on every quiet-period call, repeats included, so each repeat
		// restarts the three-minute window.
		lastQuietNumber = number;
		lastQuietTime = now;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		try {
			// Only a ringer that is not silent gets saved and changed, so savedRingerMode never
			// holds RINGER_MODE_SILENT, and -1 means nothing was changed.
			if (!repeat && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				savedRingerMode = audioManager.getRingerMode();
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		} catch (SecurityException e) {
			// the system may refuse a ringer change without do-not-disturb access
			e.printStackTrace();
		}
	}

	/** The call ended: the ringer mode silenced for it comes back. */
	void restoreRinger() {
		if (savedRingerMode != -1) {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(savedRingerMode);
			savedRingerMode = -1;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化telephonyManager
		telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		// 启动监听,监听电话状态变化
		Logger.log().i("启动监听 telephonyManager LISTEN_CALL_STATE");
		// The registration lasts for the service's lifetime; onDestroy removes it with
		// LISTEN_NONE.
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public void onDestroy() {
		// The task is static and can outlive this service instance, so it is cancelled here before
		// the listener is unregistered.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (telephonyManager != null) {
			Logger.log().i(" 取消 启动监听 telephonyManager");
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && STOP_ACTION.equals(intent.getAction())) {
			stopSelf();
		}
		if (telephonyManager != null) {

			// 用当前呼叫状态和传入的号码手动触发状态回调
			int callState = telephonyManager.getCallState();
			// Feeds the current call state and the number from the intent through the same
			// listener branches as a system callback, so a caller-supplied number reaches the
			// overlay.
			if (intent != null && intent.hasExtra("phone")) {
				final String phoneNum = intent.getStringExtra("phone");

				listener.onCallStateChanged(callState, phoneNum);
			}
			Logger.log().e("CallShow callState:" + callState);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 用来判断服务是否运行.
	 * 
	 * @param mContext
	 * @param className
	 *            判断的服务名字
	 * @return true 在运行 false 不在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches the exact class name, which must be fully qualified, against at most 30 running
		// services. An empty list returns false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (serviceList.size() > 0) {
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
		} else {
			return false;
		}
		return isRunning;
	}

	public static void showActivity(boolean isComeIn, String PhoneNumber) {
		Logger.log().d("showActivity IsComeIn : " + isComeIn);

		// The style class is loaded lazily. If none is loaded and reloading fails, no overlay is
		// shown and no statistic is recorded.
		Class loadclass = CallShowApplication.getInstance().getUseLoadClass();
		if (loadclass == null) {
			if (CallShowApplication.getInstance().reloadUseResource()) {
				loadclass = CallShowApplication.getInstance().getUseLoadClass();
				Logger.log().i("reloadUseResource success");
			} else {
				return;
			}
		}
		Logger.log().d("showActivity over 1");
		CallShowLayoutManage layoutManage = null;
		layoutManage = new CallShowLayoutManage(loadclass, isComeIn);
		Logger.log().d("showActivity over 2");
		View view = addCloseBtn(layoutManage.getCallShowView());
		SystemAlertWindowManager.showTopWindow(CallShowApplication.getInstance().getApplication()
				.getApplicationContext(), view);
		Logger.log().d("showActivity over 3");
		layoutManage.setOnCallListener(new CallShowObserver());
		Logger.log().d("PhoneNumber : " + PhoneNumber);
		// The number is passed as the name with an empty second argument. A null or empty number
		// shows the overlay without starting a search.
		layoutManage.setName(PhoneNumber, "");

		if (StringHelper.isNotEmpty((CharSequence) PhoneNumber)) {
			layoutManage.startSearch(PhoneNumber);
		}
		Logger.log().d("showActivity over");

		// Both directions record the same type "33" and differ only in the object name.
		if (isComeIn) {
			analyseUserOptStat("来电秀", "33");
		} else {
			analyseUserOptStat("去电秀", "33");
		}

	}

	/** 关闭按钮 */
	private static View addCloseBtn(View callshow) {
		// Stacks the style view and a close button in one FrameLayout. The button is added second,
		// so it draws above the style view at the top-right corner, offset by the margin
		// dimensions.
		FrameLayout layout = new FrameLayout(callshow.getContext());
		/** 宽高要填充统一至屏幕，保证背景铺满屏幕 */
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(callshow, params);

		View closeBtnLayout = View.inflate(callshow.getContext(), R.layout.callshow_close_btn_layout, null);
		FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
				ViewHelper.getDimensionPixelSize(R.dimen.callshow_close_btn_width),
				ViewHelper.getDimensionPixelSize(R.dimen.callshow_close_btn_height));
		closeBtnParams.topMargin = ViewHelper.getDimensionPixelSize(R.dimen.callshow_close_btn_margin_top);
		closeBtnParams.rightMargin = ViewHelper.getDimensionPixelSize(R.dimen.callshow_close_btn_margin_right);
		closeBtnParams.gravity = Gravity.TOP | Gravity.RIGHT;

		layout.addView(closeBtnLayout, closeBtnParams);
		closeBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Besides removing the overlay, a close records type "32", clears the chosen-style
				// database and passes null to updateSetupClass, so its effect reaches past the
				// current call.
				analyseUserOptStat("关闭来电秀", "32");
				ChooseCallShowDB.getInstance().clearDB();
				CallShowApplication.getInstance().updateSetupClass(null);
				SystemAlertWindowManager.removeCurrentView(CallShowApplication.getInstance().getApplication()
						.getApplicationContext());
			}
		});

		return layout;
	}

	private static final String STOP_ACTION = "stop_service";
	/**
	 * One shared Timer thread runs every timeout. A cancelled TimerTask cannot be scheduled again,
	 * so each start builds a new task through getTimerTask.
	 */
	private static Timer phoneStateTimer = new Timer();
	static TimerTask timerTask = null;

	/** 开启监听电话状态定时器 */
	public static void startPhoneStateTimer() {
		// The null check keeps at most one pending timeout, so repeated calls while one waits
		// don't push the 3000 ms deadline back.
		if (timerTask == null) {
			timerTask = getTimerTask();
			phoneStateTimer.schedule(timerTask, 3 * 1000l);
		}

	}

	private static TimerTask getTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				Logger.log().e("CallShow call time out");
				SystemAlertWindowManager.removeCurrentView(CallShowApplication.getInstance().getApplication()
						.getApplicationContext());
				// Clearing the static reference after removing the overlay lets the next
				// startPhoneStateTimer schedule a fresh task.
				timerTask = null;
			}
		};
	}

	/**
	 * 用户点击统计
	 */
	static void analyseUserOptStat(String objName, String objType) {

		PageStatHelper.getInstance().recordUserOpt("" ,"", "", NewStat.LOCTYPE_CALLSHOW, objName, NewStat.OBJTYPE_CALLSHOW,
				objType, 0, null);
	}

}
