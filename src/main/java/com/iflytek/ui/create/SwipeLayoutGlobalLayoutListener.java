/*
 * Global layout listener that, after each layout pass, snaps the entity's slide layout back to its
 * last resting state.
 */
package com.iflytek.ui.create;

import android.view.ViewTreeObserver;

import com.iflytek.control.VerticalSlideLayout;

/**
 * 作品详情页的上下滑动布局排好后，让它停在上次的状态（展开或收起）：头部高度变了
 * （详情数据填进来）也不会停在半路。
 */
public class SwipeLayoutGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CreateRingDetailEntity mEntity;

    public SwipeLayoutGlobalLayoutListener(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onGlobalLayout() {
        VerticalSlideLayout layout = mEntity.mSwipeLayout;
        // Acts only when the layout is stuck at Middle; a missing layout, or one already Open or
        // Close, is left alone.
        if (layout == null || layout.getOpenStatus() != VerticalSlideLayout.Status.Middle) {
            return;
        }
        // Any last status other than Close, including null or Middle, opens the layout.
        if (mEntity.mLastStatus == VerticalSlideLayout.Status.Close) {
            layout.close();
        } else {
            layout.open();
        }
    }
}
