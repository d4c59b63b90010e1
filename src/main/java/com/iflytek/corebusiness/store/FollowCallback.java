/*
 * Receives the follow and unfollow results for a user. setFollowChecked forwards to setFollowed,
 * whose default does nothing, so an implementer overrides one of the two.
 */
package com.iflytek.corebusiness.store;

/**
 * 关注/取消关注用户的结果。关注按钮的状态由实现方按其界面命名的方法设置。
 */
public interface FollowCallback {

    void onFollowResult(boolean success, int code);

    void onUnfollowResult(boolean success, int code);

    /**
     * 把关注按钮设为已关注/未关注（列表条目的叫法）
     */
    default void setFollowChecked(boolean checked) {
        setFollowed(checked);
    }

    /**
     * 把关注按钮设为已关注/未关注（个人主页的叫法）
     */
    default void setFollowed(boolean followed) {
    }
}
