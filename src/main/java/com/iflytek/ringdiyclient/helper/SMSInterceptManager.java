/*
 * Process-wide singleton: init registers one application-context receiver for incoming SMS, open
 * and close gate whether messages are examined, and a matched code goes to the listener on the
 * main thread. Messages arriving while closed are dropped, not kept for later. unInit unregisters,
 * clears the open flag and the listener, and after it init can register again.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码拦截：init后监听收到的短信，open期间从短信正文取出验证码（4到8位数字）
 * 交给监听者，close后不再处理。
 */
public class SMSInterceptManager {

	public interface OnRandomCodeInterceptListener {
		void onRandomCodeIntercept(String code);
	}

	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * No digit may touch the match on either side: "code 123456, valid 5 min" gives 123456, while
	 * a ten-digit run yields nothing, because every four-to-eight digit slice of it has a
	 * neighbouring digit.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

	private static SMSInterceptManager mInstance;

	private Context mContext;
	private BroadcastReceiver mReceiver;
	private boolean mOpen = false;
	private OnRandomCodeInterceptListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private SMSInterceptManager() {
	}

	public static synchronized SMSInterceptManager getInstance() {
		if (mInstance == null) {
			mInstance = new SMSInterceptManager();
		}
		return mInstance;
	}

	public synchronized void init(Context context) {
		if (mReceiver != null) {
			return;
		}
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				handleSms(intent);
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_SMS_RECEIVED);
		// One below SYSTEM_HIGH_PRIORITY (1000), so 999, the highest value below the one reserved
		// for the system.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		mContext.registerReceiver(mReceiver, filter);
	}

	public synchronized void unInit() {
		if (mReceiver != null && mContext != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// 已注销
			}
		}
		mReceiver = null;
		mOpen = false;
		mListener = null;
	}

	public void open() {
		mOpen = true;
	}

	public void close() {
		mOpen = false;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void setOnRandomCodeInterceptListener(OnRandomCodeInterceptListener listener) {
		mListener = listener;
	}

	private void handleSms(Intent intent) {
		if (!mOpen || mListener == null || intent == null) {
			return;
		}
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// The parts of a multipart SMS are joined before searching, so a code split across parts
		// is still found.
		for (SmsMessage m : messages) {
			if (m != null && m.getMessageBody() != null) {
				body.append(m.getMessageBody());
			}
		}
		final String code = findRandomCode(body.toString());
		if (code != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// close or unInit may run between receiving the SMS and this post executing,
					// so both are checked again here; the local copy keeps the listener from
					// changing between check and call.
					OnRandomCodeInterceptListener l = mListener;
					if (mOpen && l != null) {
						l.onRandomCodeIntercept(code);
					}
				}
			});
		}
	}

	/**
	 * 短信正文中第一个4到8位的独立数字串，没有时为null
	 */
	public static String findRandomCode(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = CODE_PATTERN.matcher(text);
		return m.find() ? m.group(1) : null;
	}
}
