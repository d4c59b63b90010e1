/*
 * Reports the app's network state: the current APN name through APNMgr, whether that name is
 * "wifi", and whether Android's active network is connected.
 */
package com.iflytek.bli;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.APNMgr;

public final class NetworkUtils {

    public static final String getApn(Context c) {
        // A null context falls back to the application context.
        if (c == null) {
            c = MyApplication.getAppContext();
        }
        return APNMgr.getInstance().getApnInfo(c).apnName;
    }

    public static boolean isWifi() {
        // The comparison ignores case, so "WIFI" also counts.
        return "wifi".equalsIgnoreCase(getApn(MyApplication.getAppContext()));
    }

    /**
     * True only when an active network exists and is connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which yields false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
