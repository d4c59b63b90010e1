package com.iflytek.idata.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.idata.DataStore;
import com.iflytek.idata.OnlineConfigListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the online configuration held on the device (key to value) to the listener; with no
 * configuration server nothing new is fetched.
 */
public class CustomConfigTask implements Runnable {

	private final Context mContext;
	private final OnlineConfigListener mListener;
	private final String mType;

	public CustomConfigTask(Context context, OnlineConfigListener listener, String type) {
		mContext = context;
		mListener = listener;
		mType = type;
	}

	static Map<String, String> read(SharedPreferences prefs) {
		Map<String, String> map = new HashMap<String, String>();
		if (prefs != null) {
			for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
				map.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return map;
	}

	@Override
	public void run() {
		if (mListener != null) {
			mListener.onDataReceived(read(DataStore.getOnlineConfigPreferences(mContext)));
		}
	}

	public String getType() {
		return mType;
	}
}
