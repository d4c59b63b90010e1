/*
 * Keeps one process-wide list of listeners and a single receiver for connectivity broadcasts. Each
 * broadcast is turned into a network type and passed on only when it differs from the last type
 * seen. All shared state is static and guarded by the class lock, and callbacks run outside that
 * lock on the thread that calls dispatch.
 */
package com.iflytek.ringdiyclient.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iflytek.ringdiyclient.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络类型变化（移动网络/WIFI/无网络），类型变化时通知所有监听者。
 * 广播接收器在第一个属于Context的监听者加入时注册到应用上下文。
 */
public final class ConnectionChangeListener extends BroadcastReceiver {

    public interface Listener {
        /**
         * @param networkType NetworkUtils.NETWORK_TYPE_MOBILE、NETWORK_TYPE_WIFI 或 NETWORK_TYPE_NONE
         */
        void onNetworkTypeChanged(int networkType);
    }

    private static final List<Listener> sListeners = new ArrayList<Listener>();

    private static ConnectionChangeListener sReceiver;

    /**
     * MIN_VALUE matches no NetworkUtils type, so the first dispatch after init always gets
     * through.
     */
    private static int sLastType = Integer.MIN_VALUE;

    /**
     * 清空监听者并重置已知的网络类型
     */
    public static synchronized void init() {
        // The receiver stays registered, so later listeners are served by it without registering
        // again.
        sListeners.clear();
        sLastType = Integer.MIN_VALUE;
    }

    public static synchronized void addListener(Listener listener) {
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        // Registration needs a Context, so no broadcasts arrive until a listener that is one is
        // added. The application context is used so the receiver does not hold an activity.
        if (sReceiver == null && listener instanceof Context) {
            Context app = ((Context) listener).getApplicationContext();
            if (app == null) {
                app = (Context) listener;
            }
            // Seeds the last type at registration, so a broadcast reporting the unchanged type is
            // not forwarded.
            sLastType = NetworkUtils.getNetworkType(app);
            sReceiver = new ConnectionChangeListener();
            app.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        dispatch(NetworkUtils.getNetworkType(context));
    }

    static void dispatch(int type) {
        List<Listener> copy;
        synchronized (ConnectionChangeListener.class) {
            if (type == sLastType) {
                return;
            }
            sLastType = type;
            // Listeners are copied and called outside the lock, so a listener may add or remove
            // listeners from inside its callback.
            copy = new ArrayList<Listener>(sListeners);
        }
        for (Listener l : copy) {
            l.onNetworkTypeChanged(type);
        }
    }
}
