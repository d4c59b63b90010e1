/*
 * Sends phone broadcasts into the call-show flow, but only when call show is supported. An
 * outgoing-call broadcast opens the overlay directly for the dialled number. Every other action
 * starts CallShowService, whose telephony listener then handles the call state.
 */
package com.iflytek.callshow.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.callshow.utils.log.Logger;

/**
 * 广播接收类
 */
public class CallShowBroadcast extends BroadcastReceiver {

	private static String TAG = "CallerBroadcastReceiver";

	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";// 监听来电状态的广播
	public static final String B_OUTGOINT_CALL = "android.intent.action.NEW_OUTGOING_CALL";// 去电

	public CallShowBroadcast() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!CallShowConfig.isSupportCallShow()) {
			return;
		}
		String action = intent.getAction();
		Logger.log().d("receive action : " + action);
		// Only the outgoing-call action carries a number here, and the overlay appears only when
		// both AppTools checks pass.
		if (action.equals(B_OUTGOINT_CALL)) {
			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);// 获得播出去的电话号码
			Logger.log().d("B_OUTGOINT_CALL phone number : " + number);
			if (AppTools.readOutPhoneState() && AppTools.SIMIsNormal()) {
				CallShowService.showActivity(false, number);
			}
		} else {
			// With an empty number, startService puts no extras on the intent, so the service only
			// starts or keeps its listener and replays no call state.
			CallShowService.startService(context, true, "");
		}
	}

}
