/*
 * A service task that starts the ring-diy query with type "19" and no listener when given a
 * context, and cancels that query on stop.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.IKuYinServiceTask;

public class ReqRingDiyTask implements IKuYinServiceTask {

	@Override
	public void start(Context context, Bundle bundle) {
		if (context != null) {
			QueryRingDiyHelper.getInstance().start(context, "19", null);
		}
	}

	@Override
	public void stop() {
		QueryRingDiyHelper.getInstance().cancel();
	}
}
