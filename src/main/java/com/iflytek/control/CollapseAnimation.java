/*
 * Hides a view by sliding it back. Starting from a bottom margin of 0, marginAt gives -mHeight*t
 * as t grows. onEnd then fixes the margin at -mHeight, sets the view GONE and hides the parent
 * through showParent(false).
 */
package com.iflytek.control;

import android.view.View;

/**
 * 收起动画：与 ExpandAnimation 相反，视图从完全显示滑回收起，结束时连同父布局一起隐藏。
 */
public class CollapseAnimation extends ExpandAnimation {

    public CollapseAnimation(View view) {
        super(view);
        if (mParams != null) {
            mParams.bottomMargin = 0;
        }
    }

    @Override
    protected int marginAt(float t) {
        return -(int) (mHeight * t);
    }

    @Override
    protected void onEnd() {
        if (mParams != null) {
            mParams.bottomMargin = -mHeight;
        }
        mView.setVisibility(View.GONE);
        showParent(false);
    }
}
