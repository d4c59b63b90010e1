package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.service.IKuYinServiceTask;

/**
 * Service task that starts the operator node query for the user's phone number, with no listener.
 * A null context skips it.
 */
public class ReqOpInfoTask implements IKuYinServiceTask {

	@Override
	public void start(Context context, Bundle bundle) {
		if (context != null) {
			QueryOpInfoHelper.getInstance().start(context, UserMgr.getInstance().getPhoneNumber(), null);
		}
	}

	@Override
	public void stop() {
		QueryOpInfoHelper.getInstance().cancel();
	}
}
