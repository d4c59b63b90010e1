package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.IKuYinServiceTask;

/**
 * Service task that starts the MV vip status query with no listener. A null context skips it.
 */
public class ReqMVVipTask implements IKuYinServiceTask {

	@Override
	public void start(Context context, Bundle bundle) {
		if (context != null) {
			QueryMVVipHelper.getInstance().start(context, null);
		}
	}

	@Override
	public void stop() {
		QueryMVVipHelper.getInstance().cancel();
	}
}
