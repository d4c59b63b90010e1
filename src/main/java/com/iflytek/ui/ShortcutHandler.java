package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.player.PlayerService;

/**
 * ShortcutActivity's messages. 0: the play list has rings: the first is played and the home page
 * opens at once. 1: the splash has been shown: the app starts as from its launcher icon.
 * Either way the shortcut screen closes.
 */
public class ShortcutHandler extends Handler {

    private final Context mContext;
    private final ShortcutActivity mActivity;

    public ShortcutHandler(Context context, ShortcutActivity activity) {
        super(Looper.getMainLooper());
        mContext = context;
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mActivity.isFinishing()) {
            return;
        }
        Intent intent;
        if (msg.what == 0) {
            PlayListManager dm = PlayListManager.getInstance();
            PlayerService player = MyApplication.getPlayerService();
            if (player != null && !dm.playList.isEmpty()) {
                player.play(dm.playList.remove(0));
            }
            intent = new Intent(mContext, HomeTabFragmentActivity.class);
        } else {
            intent = new Intent(mContext, SplashActivity.class);
        }
        mActivity.startActivityWithAnim(intent);
        mActivity.finish();
    }
}
