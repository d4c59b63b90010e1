/*
 * Every public method returns the same member flag from OptAndRingStatusManager, so changing one
 * changes none of the others and all give the same answer.
 */
package com.iflytek.ui.helper;

import com.iflytek.business.model.OptAndRingStatusManager;

/**
 * 会员判断：列表页回到前台时，只有会员才保留列表上的连续播放标记，非会员一律刷新为停止状态。
 * 各页面用的名字不同，意思都一样，都以 {@link OptAndRingStatusManager#isMvMember()} 为准。
 */
public final class MemberHelper {

    private MemberHelper() {
    }

    /** True when the signed-in user is a member. */
    public static boolean isMember() {
        return OptAndRingStatusManager.getInstance().isMvMember();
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
