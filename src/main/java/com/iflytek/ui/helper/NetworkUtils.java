package com.iflytek.ui.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型判断。
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when the active network is a mobile (cellular) one; false on Wi-Fi, other types or no network. */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
