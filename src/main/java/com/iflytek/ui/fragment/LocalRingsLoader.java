package com.iflytek.ui.fragment;

import android.content.Context;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.RingtoneManagerStanderd;

/**
 * Reads the phone's current rings at construction: call ringtone, alarm, message and notification
 * sound (the message sound is the notification sound, the system keeps no other). A ring not set
 * is null. Runs off the main thread (it queries the media store).
 */
public class LocalRingsLoader {

	public final AudioInfo mRingtone;
	public final AudioInfo mAlarm;
	public final AudioInfo mMessage;
	public final AudioInfo mNotification;

	public LocalRingsLoader(Context context) {
		RingtoneManagerStanderd manager = new RingtoneManagerStanderd();
		mRingtone = manager.getCurrentRingtone(context);
		mAlarm = manager.getCurrentAlarm(context);
		mNotification = manager.getCurrentNotifcation(context);
		mMessage = mNotification;
	}
}
