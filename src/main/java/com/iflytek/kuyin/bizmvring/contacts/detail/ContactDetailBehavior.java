/*
 * Moves the user info view inside the dependency view up or down as the scrolling child's top edge
 * moves, so it keeps its place relative to the collapsing header. Heights are fixed dp values
 * converted to pixels once, and each layout callback turns the child's current top into a new top
 * margin for that view. The view is looked up on the first change and cached.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.utility.DensityUtil;

/**
 * 联系人详情页behavior
 */
public class ContactDetailBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * 折叠时：用户头像，文字，按钮
     * 一直保持相对位置
     */
    private View userInfoLayout;

    /**
     * userInfoLayout 布局 需要在toolBar中间的外边距
     */
    private int marginRange;

    /**
     * toolbar收缩后的高度
     */
    private int collapsedHeight;

    /**
     * toolbar展开后的高度
     */
    private int expandedHeight;

    /**
     * toolbar中间高度
     */
    private int midHeight;

    /**
     * 上一个距离顶部的高度
     */
    private int lastOffset;

    private final int maxOffset = 10;


    /**
     * All four heights are converted from dp to pixels once. lastOffset starts at the expanded
     * height, so a first callback with the child still at that position counts as no movement.
     */
    public ContactDetailBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedHeight = DensityUtil.dpToPx(248.0F, context);
        expandedHeight = DensityUtil.dpToPx(450.0F, context);
        midHeight = DensityUtil.dpToPx(360.0F, context);
        marginRange = DensityUtil.dpToPx(65.0F, context);
        lastOffset = expandedHeight;
    }

    /**
     * 随 child 顶部位置变化调整 userInfoLayout 的上边距
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        int collapsedOffset = collapsedHeight;
        int offset = child.getTop();
        // Skips all work when the child's top has not moved since the last callback.
        if (lastOffset != offset) {
            lastOffset = offset;
            if (userInfoLayout == null) {
                // Looked up once from the dependency and reused; the layout params are cast to
                // RelativeLayout's, so the view must sit in a RelativeLayout.
                userInfoLayout = dependency.findViewById(R.id.user_info_layout);
            }

            int transY = expandedHeight - offset;
            // Guards the division below against a zero or negative span between the mid and
            // collapsed heights.
            if (midHeight - collapsedOffset > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userInfoLayout.getLayoutParams();

                // 动态改变margin
                int realTopMargin = (int) (midHeight - Math.floor(transY * this.marginRange / (midHeight - collapsedOffset)));
                // Example at density 1: span 360 - 248 = 112, so top 450 gives transY 0 and margin
                // 360, while top 338 gives transY 112, 112 * 65 / 112 = 65 and margin 295. The
                // params are only reapplied when the margin really changes.
                if (realTopMargin != layoutParams.topMargin) {
                    layoutParams.topMargin = realTopMargin;
                    userInfoLayout.setLayoutParams(layoutParams);
                    userInfoLayout.postInvalidate();
                }

            }
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

}
