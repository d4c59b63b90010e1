// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no package registry serves.
// There is no update service behind it: every check reports failure (null info) on the main thread.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BDAutoUpdateSDK {

	private BDAutoUpdateSDK() {
	}

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(null, null);
			}
		});
	}
}
