/*
 * A Scroller that eases out with a DecelerateInterpolator and runs every scroll for duration
 * milliseconds. Both startScroll overloads pass duration on, so a length the caller asks for has
 * no effect.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 给 ViewPager 换上的滚动器：翻页动画固定用 duration 毫秒（横幅翻得慢一些）。
 */
public class ViewPagerScroller extends Scroller {

    /** Length of every page change in ms. */
    public int duration = 250;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The requested length is dropped, so setting the duration field is the only way to change
        // how long a page change takes.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
