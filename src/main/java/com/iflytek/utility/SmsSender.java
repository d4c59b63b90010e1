/*
 * Sends a text message through SmsManager, returning false for null input or a SecurityException.
 */
package com.iflytek.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.gsm.SmsManager;

import java.util.List;

public class SmsSender {
	// 发送短信，内容超过70字时分条发送
	public static final boolean sendSMS(Context context, PendingIntent intent,
			String smsContent, String smsAddr) {
		if (context == null || smsContent == null || smsAddr == null) {
			return false;
		}
		SmsManager smsManager = SmsManager.getDefault();
		boolean flag = true;
		try {
			// Text over 70 characters is split with divideMessage and each part is sent with the
			// same sent intent; 70 or fewer goes out as one message.
			if (smsContent.length() > 70) {
				List<String> msgs = smsManager.divideMessage(smsContent);
				for (String msg : msgs) {
					smsManager.sendTextMessage(smsAddr, null, msg, intent, null);
				}
			} else {
				smsManager.sendTextMessage(smsAddr, null, smsContent, intent,
						null);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

}
