/*
 * A deprecated service task that starts the shared charge-ring VIP query without a listener when
 * given a context, and cancels it through the same singleton on stop.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.IKuYinServiceTask;

@Deprecated
public class RequestChargeRingVipTask implements IKuYinServiceTask {

	@Override
	public void start(Context context, Bundle bundle) {
		if (context != null) {
			QueryRingChargeVipHelper.getInstance().start(context, null);
		}
	}

	@Override
	public void stop() {
		QueryRingChargeVipHelper.getInstance().cancel();
	}
}
