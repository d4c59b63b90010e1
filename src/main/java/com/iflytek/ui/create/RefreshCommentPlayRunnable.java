/*
 * Redraws the whole comment list through notifyDataSetChanged, and does nothing before the comment
 * adapter exists.
 */
package com.iflytek.ui.create;

/**
 * 评论里的铃声开始播放后刷新评论列表，显示它的播放状态。
 */
public class RefreshCommentPlayRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public RefreshCommentPlayRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        if (mEntity.mCommentAdapter != null) {
            mEntity.mCommentAdapter.notifyDataSetChanged();
        }
    }
}
