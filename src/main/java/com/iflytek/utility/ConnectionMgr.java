package com.iflytek.utility;

import android.content.Context;

/**
 * Kind of network in use, as NetworkTypes counts it (0 wifi, 1 2G, 2 3G, 3 4G).
 */
public final class ConnectionMgr {

	private final Context mContext;

	private ConnectionMgr(Context context) {
		mContext = context;
	}

	public static ConnectionMgr getInstance(Context context) {
		return new ConnectionMgr(context);
	}

	public int getCurrentNetworkType() {
		return NetworkTypes.getNetworkType(mContext);
	}
}
