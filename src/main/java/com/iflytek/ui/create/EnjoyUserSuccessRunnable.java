/*
 * Reads mIsUserLiked when run, so the entity must already hold the new follow state for the
 * message to be right.
 */
package com.iflytek.ui.create;

/**
 * 关注或取消关注作者成功：告诉用户。
 */
public class EnjoyUserSuccessRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public EnjoyUserSuccessRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.toast(mEntity.mIsUserLiked ? "关注成功" : "已取消关注");
    }
}
