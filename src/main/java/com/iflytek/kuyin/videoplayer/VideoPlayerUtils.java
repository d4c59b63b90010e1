/*
 * Stateless helpers: take the value at a position in an insertion-ordered address map, check
 * whether the active network is connected Wi-Fi, and walk a context's wrapper chain to its
 * Activity so a screen orientation can be requested.
 */
package com.iflytek.kuyin.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 播放器用到的小工具：地址表中的地址、网络、所在的Activity
 */
public class VideoPlayerUtils {

    /**
     * 地址表中第index个地址（表为空或越界时为空串）
     */
    public static String getCurrentUrl(LinkedHashMap map, int index) {
        if (map == null || index < 0 || index >= map.size()) {
            return "";
        }
        Iterator<?> it = map.values().iterator();
        Object value = null;
        // LinkedHashMap iterates in insertion order, so index+1 calls to next land on the wanted
        // value: index 2 steps three times.
        for (int i = 0; i <= index; i++) {
            value = it.next();
        }
        // A null value stored in the map also gives an empty string.
        return value == null ? "" : value.toString();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not on Wi-Fi.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 上下文所在的Activity（层层包装的上下文也能找到），没有时为null
     */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is not a wrapper has no base to step to, so the search ends without
            // an Activity.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        Activity activity = scanForActivity(context);
        // With no Activity found the orientation request is dropped.
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
