/*
 * Every query asks the ConnectivityManager afresh through activeInfo, so results reflect the
 * network at call time. A null context, a null manager or no active network all read as not
 * connected.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network connection.
 */
public final class NetUtils {

	private final Context mContext;

	private NetUtils(Context context) {
		// The application context is kept when there is one, so a held NetUtils does not keep an
		// activity alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static NetUtils getInstance(Context context) {
		return new NetUtils(context);
	}

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** ConnectivityManager type of the active connection (1 = Wifi), -1 without connection. */
	public int getConnectionType() {
		NetworkInfo info = activeInfo(mContext);
		// A network that exists but is not yet connected counts as none and returns -1.
		return (info == null || !info.isConnected()) ? -1 : info.getType();
	}

	public boolean isNetworkAvailable() {
		return isNetworkAvailable(mContext);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getExtraInfo(Context context) {
		NetworkInfo info = activeInfo(context);
		// Unlike the other queries, this does not require the network to be connected.
		return info == null ? null : info.getExtraInfo();
	}
}
