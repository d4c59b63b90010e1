package com.iflytek.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地文件列表的播放：play(index) 播放列表中的一项；模式 {@link #MODE_CONTINUOUS} 下一项播完自动播下一项
 * （缺失的文件跳过），到列表末尾停止。每开始一项告诉监听者，停止时也告诉它。mEnabled 置为 false 后不再
 * 接着播，也不再通知。
 */
public class PlayerController {

    /** Plays the list in order, one item after the other. */
    public static final int MODE_CONTINUOUS = 5;

    public ArrayList<AudioInfo> mPlayList;
    public PlayerStateListener mListener;
    public int mPlayMode;
    public boolean mEnabled = true;
    public PlayableItem mPlayItem;
    public int mPlayIndex = -1;

    private BroadcastReceiver mCompleteReceiver;

    public PlayerController(ArrayList<AudioInfo> playList, PlayerStateListener listener) {
        mPlayList = playList;
        mListener = listener;
    }

    /** Plays item {@code index}, or the next one whose file is there; nothing plays past the end. */
    public void play(int index) {
        PlayerService service = MyApplication.getInstance().getPlayerService();
        if (!mEnabled || service == null || mPlayList == null) {
            return;
        }
        for (int i = Math.max(0, index); i < mPlayList.size(); i++) {
            AudioInfo info = mPlayList.get(i);
            if (info != null && info.mPath != null && new File(info.mPath).exists()) {
                PlayableItem item = new LocalMusicItem(info.mPath);
                mPlayItem = item;
                mPlayIndex = i;
                listenForCompletion(service);
                service.play(item);
                if (mListener != null) {
                    mListener.onPlayerLocalUpdateCurParam(info, i, item);
                }
                return;
            }
        }
        stopped();
    }

    private void stopped() {
        mPlayItem = null;
        if (mListener != null && mEnabled) {
            mListener.onPlayerStop();
        }
    }

    private void listenForCompletion(final Context context) {
        if (mCompleteReceiver != null) {
            return;
        }
        mCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                PlayerService service = MyApplication.getInstance().getPlayerService();
                if (!mEnabled || mPlayList == null) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    mCompleteReceiver = null;
                    return;
                }
                if (service == null || mPlayItem == null || service.currentItem != mPlayItem) {
                    return;
                }
                if (mPlayMode == MODE_CONTINUOUS && mPlayIndex + 1 < mPlayList.size()) {
                    play(mPlayIndex + 1);
                } else {
                    stopped();
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(mCompleteReceiver,
                new IntentFilter(PlayerService.ACTION_PLAYBACK_COMPLETE));
    }
}
