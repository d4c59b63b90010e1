/*
 * Registers one receiver on the application context that force-stops PlayerController's playback.
 * It fires when audio becomes noisy, such as headphones being unplugged, or when a phone-state
 * broadcast arrives. Nothing is registered until init runs, and mInited turns later calls into
 * no-ops.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 播放相关的系统事件：耳机拔出、来电时停止试听
 */
public class PlayerHelper {

    private static volatile PlayerHelper sInstance;

    private boolean mInited;

    private final BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)
                    || "android.intent.action.PHONE_STATE".equals(action)) {
                // The phone-state extras are not checked, so any call-state change stops playback,
                // including a call ending.
                PlayerController.getInstance().forceStopPlayer();
            }
        }
    };

    private PlayerHelper() {
    }

    public static PlayerHelper getInstance() {
        if (sInstance == null) {
            synchronized (PlayerHelper.class) {
                if (sInstance == null) {
                    sInstance = new PlayerHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        if (mInited) {
            return;
        }
        mInited = true;
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Phone-state broadcasts are delivered only when the app holds the READ_PHONE_STATE
        // permission.
        filter.addAction("android.intent.action.PHONE_STATE");
        // Registered on the application context and never unregistered by this class, so it lasts
        // for the life of the process.
        context.getApplicationContext().registerReceiver(mNoisyReceiver, filter);
    }
}
