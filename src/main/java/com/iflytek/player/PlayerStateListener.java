/*
 * Two callbacks with no return value: one each time an entry starts playing, and one when playback
 * ends.
 */
package com.iflytek.player;

import com.iflytek.utility.AudioInfo;

/**
 * 本地列表连续播放（{@link PlayerController}）的通知：开始播放列表中的一项（文件、位置、播放条目），
 * 或播放停止。
 */
public interface PlayerStateListener {

    void onPlayerLocalUpdateCurParam(AudioInfo audioInfo, int curPlayIndex, PlayableItem curPlayItem);

    void onPlayerStop();
}
