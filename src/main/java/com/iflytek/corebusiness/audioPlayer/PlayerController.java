package com.iflytek.corebusiness.audioPlayer;

import android.content.Context;

import com.iflytek.lib.audioplayer.PlayerManager;

/**
 * 新版本的全局播放控制：所有铃声试听共用一个播放器，同一时刻只播一个
 */
public class PlayerController {

    private static volatile PlayerController sInstance;

    private Context mContext;
    private PlayerManager mPlayerManager;

    private PlayerController() {
    }

    public static PlayerController getInstance() {
        if (sInstance == null) {
            synchronized (PlayerController.class) {
                if (sInstance == null) {
                    sInstance = new PlayerController();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (mPlayerManager == null) {
            mPlayerManager = new PlayerManager(true);
            mPlayerManager.create(mContext);
        }
    }

    /**
     * 客户端首页启动时调用：确保播放器已创建
     */
    public void initLaunch() {
        if (mPlayerManager == null && mContext != null) {
            init(mContext);
        }
    }

    public PlayerManager getPlayer() {
        return mPlayerManager;
    }

    /**
     * 无论当前播放的是什么都停止
     */
    public void forceStopPlayer() {
        if (mPlayerManager != null) {
            mPlayerManager.stop();
        }
    }
}
