/*
 * Drag listener for the detail page's vertical slide layout: when a drag starts, it calls
 * prepareSubmit on the entity's comment view.
 */
package com.iflytek.ui.create;

import com.iflytek.control.VerticalSlideLayout;

/**
 * 开始拖动作品详情页时收起评论输入的键盘和添加面板。
 */
public class SwipeDragListener implements VerticalSlideLayout.OnDragListener {

    private final CreateRingDetailEntity mEntity;

    public SwipeDragListener(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onDragStart(VerticalSlideLayout layout) {
        // The comment view may not exist yet, so a null view is skipped.
        if (mEntity.mCommentView != null) {
            mEntity.mCommentView.prepareSubmit();
        }
    }
}
