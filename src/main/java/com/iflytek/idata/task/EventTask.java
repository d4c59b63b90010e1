package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.DataStore;
import com.iflytek.idata.config.AppConfig2;
import com.iflytek.idata.entity.EventEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Records an event. Mode 0 stores it at once; mode 1 starts a timed event; mode 2 ends the timed
 * event of the same id and stores it with its duration. Events outside the configured whitelist
 * (when there is one) are dropped.
 */
public class EventTask implements Runnable {

	public static final int MODE_SEND = 0;
	public static final int MODE_BEGIN = 1;
	public static final int MODE_END = 2;

	private static final Map<String, EventEntity> sRunning = new HashMap<String, EventEntity>();

	private final Context mContext;
	private final EventEntity mEntity;
	private final int mMode;

	public EventTask(Context context, EventEntity entity, int mode) {
		mContext = context;
		mEntity = entity;
		mMode = mode;
	}

	@Override
	public void run() {
		if (mEntity == null) {
			return;
		}
		if (!AppConfig2.whitelist.isEmpty() && !AppConfig2.whitelist.contains(mEntity.idString)
				&& "custom".equals(mEntity.type)) {
			return;
		}
		if (mMode == MODE_BEGIN) {
			mEntity.localStartTs = android.os.SystemClock.elapsedRealtime();
			synchronized (sRunning) {
				sRunning.put(mEntity.idString, mEntity);
			}
			return;
		}
		EventEntity toSave = mEntity;
		if (mMode == MODE_END) {
			synchronized (sRunning) {
				toSave = sRunning.remove(mEntity.idString);
			}
			if (toSave == null) {
				return;
			}
			toSave.durationLong = android.os.SystemClock.elapsedRealtime() - toSave.localStartTs;
		}
		toSave.sid = AppConfig2.sessionId;
		if (AppConfig2.isUploading) {
			toSave.uid = AppConfig2.logFilePath;
		}
		DataStore.saveEvent(mContext, toSave);
	}
}
