/*
 * Registered on the comment input view's tree observer. It waits for a layout pass that gives the
 * view a positive height. Then it unregisters and sets that height as the bottom padding of
 * mCommentParent, keeping the other three paddings.
 */
package com.iflytek.ui.create;

import android.view.ViewTreeObserver;

/**
 * 评论输入栏第一次排好后，评论页底部留出它的高度，最后一条评论不被输入栏挡住。
 */
public class CommentViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CreateRingDetailEntity mEntity;

    public CommentViewGlobalLayoutListener(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onGlobalLayout() {
        int height = mEntity.mCommentView.getHeight();
        // A height of zero means the view has not been laid out yet, so the listener keeps
        // waiting.
        if (height <= 0) {
            return;
        }
        // Removed before padding is set, so the padding is applied once; a height of 120 gives a
        // bottom padding of 120.
        mEntity.mCommentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (mEntity.mCommentParent != null) {
            mEntity.mCommentParent.setPadding(mEntity.mCommentParent.getPaddingLeft(),
                    mEntity.mCommentParent.getPaddingTop(), mEntity.mCommentParent.getPaddingRight(), height);
        }
    }
}
