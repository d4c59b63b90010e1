/*
 * Stamps an error with the session that is current when the task runs, then appends it to the
 * event log through DataStore.
 */
package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.DataStore;
import com.iflytek.idata.config.AppConfig2;
import com.iflytek.idata.entity.ErrorEntity;

/**
 * Records an error in the event log.
 */
public class ErrorTask implements Runnable {

	private final Context mContext;
	private final ErrorEntity mEntity;

	public ErrorTask(Context context, ErrorEntity entity) {
		mContext = context;
		mEntity = entity;
	}

	@Override
	public void run() {
		if (mEntity != null) {
			// The session id is read at run time, not at construction, so the error gets the
			// session that is active when it is written.
			mEntity.sid = AppConfig2.sessionId;
			DataStore.saveError(mContext, mEntity);
		}
	}
}
