/*
 * Binds once per process to a player service in the app's own package and keeps the binder it
 * receives. mBound guards bindPlayerService, so calls after a successful bind do nothing. A failed
 * bind or a SecurityException leaves mBound false, so a later call tries again. getPlayerBinder
 * returns null until the connection callback arrives, and again after a disconnect.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 绑定旧版本的播放服务（com.iflytek.player.PlayerService），让新旧两套界面共用一个播放进程状态
 */
public class OldPlayerHelper {

    public static final String OLD_PLAYER_SERVICE = "com.iflytek.player.PlayerService";

    private static volatile OldPlayerHelper sInstance;

    private IBinder mBinder;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };

    private OldPlayerHelper() {
    }

    public static OldPlayerHelper getInstance() {
        if (sInstance == null) {
            synchronized (OldPlayerHelper.class) {
                if (sInstance == null) {
                    sInstance = new OldPlayerHelper();
                }
            }
        }
        return sInstance;
    }

    public void bindPlayerService(Context context) {
        if (mBound) {
            return;
        }
        Intent intent = new Intent();
        // Pairs the caller's package name with the fixed class name, so only that service inside
        // this app can match.
        intent.setComponent(new ComponentName(context.getPackageName(), OLD_PLAYER_SERVICE));
        try {
            // The application context ties the binding to the process rather than to the calling
            // screen.
            mBound = context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            mBound = false;
        }
    }

    /**
     * 旧播放服务的binder，未连上时为null
     */
    public IBinder getPlayerBinder() {
        return mBinder;
    }
}
