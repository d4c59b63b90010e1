package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.idata.DataStore;
import com.iflytek.idata.OnlineConfigListener;

/**
 * Checks the system configuration. With no configuration server the stored configuration stays as
 * it is; the time of the check is noted and the listener, if any, gets the stored values.
 */
public class SystemConfigTask implements Runnable {

	private final Context mContext;
	private final OnlineConfigListener mListener;
	private final String mType;

	public SystemConfigTask(Context context, OnlineConfigListener listener, String type) {
		mContext = context;
		mListener = listener;
		mType = type;
	}

	@Override
	public void run() {
		SharedPreferences state = DataStore.getStatePreferences(mContext);
		if (state != null) {
			state.edit().putLong("last_check_time", System.currentTimeMillis()).putString("config_type", mType).apply();
		}
		if (mListener != null) {
			mListener.onDataReceived(CustomConfigTask.read(DataStore.getSystemConfigPreferences(mContext)));
		}
	}
}
