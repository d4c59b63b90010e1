/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, its
 * access point name, or a coarse generation label. All three public methods go through
 * activeNetwork, so a null context or a missing service reads as no network.
 */
package com.iflytek.lib.utility.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network the device is on.
 */
public class ApnHelper {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can give null when no network is up; each caller checks for that.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "Wifi" on Wi-Fi, the access point name (lower case) on a mobile network, null without a
     * network.
     */
    public static String getApn(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // Capital "Wifi" here, unlike the lower-case "wifi" returned by getNetworkTypeString.
            return "Wifi";
        }
        String extra = info.getExtraInfo();
        // On a mobile network the extra info holds the access point name; it may be null.
        return extra == null ? null : extra.toLowerCase();
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile", or "none".
     */
    public static String getNetworkTypeString(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Subtypes are TelephonyManager network type values written as literals; for example, 13
        // gives "4g".
        switch (info.getSubtype()) {
            case 1: case 2: case 4: case 7: case 11:      // GPRS, EDGE, CDMA, 1xRTT, IDEN
                return "2g";
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15:
                return "3g";
            case 13:                                       // LTE
                return "4g";
            case 20:                                       // NR
                return "5g";
            default:
                // Any other subtype, including values from newer platforms, reads as plain
                // "mobile".
                return "mobile";
        }
    }
}
