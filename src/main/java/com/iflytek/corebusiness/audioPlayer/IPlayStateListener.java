/*
 * Lets an implementer write only onPlayStateChanged and onPlayProgressChanged; default methods
 * route the IPlayStatusChange and PlayStateListener callbacks to them.
 */
package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayState;

/**
 * 搜索结果列表接收播放状态与进度；作为播放器的 IPlayStatusChange 时，状态与进度转到这两个方法
 */
public interface IPlayStateListener extends IPlayStatusChange, PlayStateListener {

    void onPlayStateChanged(int position, PlayState playState);

    void onPlayProgressChanged(int position, int progress);

    @Override
    default void updatePlayState(int position, PlayState playState) {
        // Both parents declare updatePlayState(int, PlayState) with the same signature, so this
        // one default serves both.
        onPlayStateChanged(position, playState);
    }

    @Override
    default void updatePlayProgress(int position, int progress) {
        onPlayProgressChanged(position, progress);
    }

    @Override
    default void updateProgress(int position, int progress) {
        // updateProgress and updatePlayProgress both end in onPlayProgressChanged.
        onPlayProgressChanged(position, progress);
    }

    /**
     * The row shows the item's own state again: not playing.
     */
    @Override
    default void refreshPlayItem(int position) {
        onPlayStateChanged(position, null);
    }
}
