package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a raw log object as it is, marked compressed when the caller asked for it.
 */
public class FreeLogTask implements Runnable {

	private final Context mContext;
	private final JSONObject mEvent;
	private final boolean mCompressed;

	public FreeLogTask(Context context, JSONObject event, boolean compressed) {
		mContext = context;
		mEvent = event;
		mCompressed = compressed;
	}

	@Override
	public void run() {
		if (mEvent == null) {
			return;
		}
		JSONObject line = new JSONObject();
		try {
			line.put("type", "freelog");
			line.put("compressed", mCompressed);
			line.put("log", mEvent);
		} catch (JSONException e) {
			return;
		}
		DataStore.append(mContext, line);
	}
}
