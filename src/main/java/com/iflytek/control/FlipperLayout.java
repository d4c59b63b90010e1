/*
 * Slides the last-added child sideways with a view property animation to uncover the menu layer
 * beneath it. isOpen reports the flag that open and close set when they start the animation, not
 * when it finishes.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器：第一个子视图是菜单层，最后加入的是内容层。open(0) 把内容层推向右边露出左侧菜单，
 * open(1) 推向左边露出右侧菜单，close 把内容层滑回原位。
 */
public class FlipperLayout extends FrameLayout {

    /** 打开菜单时内容层移开的比例（屏宽） */
    private static final float OPEN_RATIO = 0.8f;
    private static final int DURATION = 250;

    private View mContent;
    private boolean mOpen;

    public FlipperLayout(Context context) {
        super(context);
    }

    public FlipperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        // Only views added through this one-argument overload are recorded as the content layer.
        super.addView(child);
        // The last view added is the content layer that slides over the menus.
        mContent = child;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * @param side 0 左侧菜单，1 右侧菜单
     */
    public void open(int side) {
        if (mContent == null) {
            return;
        }
        // Example: width 1080 gives an offset of 864; side 0 moves the content to +864 and any
        // other side value moves it to -864.
        float offset = getWidth() * OPEN_RATIO;
        mContent.animate().translationX(side == 0 ? offset : -offset).setDuration(DURATION).start();
        mOpen = true;
    }

    /**
     * 关闭菜单，内容层滑回原位
     */
    public void close(View content) {
        if (mContent == null) {
            return;
        }
        mContent.animate().translationX(0).setDuration(DURATION).start();
        mOpen = false;
    }
}
