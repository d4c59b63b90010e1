/*
 * Any other action, or a null intent, is ignored; the choice of proxy is made inside
 * HttpProxyManager.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络连接改变时（android.net.conn.CONNECTIVITY_CHANGE）按新的网络重新设置 HTTP 代理
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			HttpProxyManager.getInstance(context).setNetworkProxy();
		}
	}
}
