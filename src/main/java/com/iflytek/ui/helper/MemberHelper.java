package com.iflytek.ui.helper;

/**
 * 连续播放状态：列表页回到前台时，只有播放器还在播放，才保留列表上的播放标记。
 * 各页面用的名字不同，意思都一样，都以 {@link PlayerStatus#isPlaying()} 为准。
 */
public final class MemberHelper {

    private MemberHelper() {
    }

    /** True only while the player is playing; with no player service, false. */
    public static boolean isMember() {
        return PlayerStatus.isPlaying();
    }

    public static boolean isMemberOpen() {
        return isMember();
    }

    public static boolean isEnabled() {
        return isMember();
    }

    public static boolean canContinuallyPlay() {
        return isMember();
    }

    public static boolean isContinuallyPlayOn() {
        return isMember();
    }

    public static boolean isPlayerReady() {
        return isMember();
    }

    public static boolean canSyncPlayState() {
        return isMember();
    }
}
