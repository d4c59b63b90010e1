/*
 * Reads the active network from ConnectivityManager and reduces it to connected or not, and to
 * mobile, non-mobile or none.
 */
package com.iflytek.ringdiyclient.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询
 */
public final class NetworkUtils {

    /** 移动数据网络 */
    public static final int NETWORK_TYPE_MOBILE = 0;
    /** WIFI等非移动网络 */
    public static final int NETWORK_TYPE_WIFI = 1;
    /** 无可用网络 */
    public static final int NETWORK_TYPE_NONE = -1;

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context or a missing service reads as no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return NETWORK_TYPE_MOBILE、NETWORK_TYPE_WIFI 或 NETWORK_TYPE_NONE
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        // Every connected type other than TYPE_MOBILE, Ethernet for example, is reported as
        // NETWORK_TYPE_WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_TYPE_MOBILE : NETWORK_TYPE_WIFI;
    }
}
