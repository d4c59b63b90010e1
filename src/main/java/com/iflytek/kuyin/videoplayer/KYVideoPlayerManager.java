/*
 * Holds, in static fields shared by every caller, the page or list player and the fullscreen one,
 * so any code can find the player now showing video or stop both at once.
 */
package com.iflytek.kuyin.videoplayer;

/**
 * 正在播放的播放器：列表或页面里的一个（第一层），进入全屏时的全屏播放器（第二层）
 */
public class KYVideoPlayerManager {

    private static KYVideoPlayer sFirstFloor;
    private static KYVideoPlayer sSecondFloor;

    public static void setFirstFloor(KYVideoPlayer player) {
        sFirstFloor = player;
    }

    public static KYVideoPlayer getFirstFloor() {
        return sFirstFloor;
    }

    /**
     * 全屏播放器（null表示没有全屏）
     */
    public static void setFullscreenPlayer(KYVideoPlayer player) {
        sSecondFloor = player;
    }

    public static KYVideoPlayer getFullscreenPlayer() {
        return sSecondFloor;
    }

    /**
     * 当前显示视频的播放器：全屏时是全屏播放器
     */
    public static KYVideoPlayer getCurrentJzvd() {
        // The fullscreen player wins while set; with neither set the result is null.
        return sSecondFloor != null ? sSecondFloor : sFirstFloor;
    }

    /**
     * 结束所有播放器的播放并恢复初始状态
     */
    public static void completeAll() {
        // Fullscreen is reset before the page player, and each field is cleared after its reset.
        if (sSecondFloor != null) {
            sSecondFloor.onCompletionReset();
            sSecondFloor = null;
        }
        if (sFirstFloor != null) {
            sFirstFloor.onCompletionReset();
            sFirstFloor = null;
        }
    }
}
