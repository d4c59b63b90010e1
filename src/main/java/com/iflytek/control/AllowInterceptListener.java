package com.iflytek.control;

/**
 * 上下滑动布局询问页面：此刻能否拦截触摸来滑动（例如列表不在顶部时不能）。
 */
public interface AllowInterceptListener {

    /** False while the inner list should scroll instead of the layout. */
    boolean allowIntercept();

    /** Whether a drag at screen y by yOffset (negative: upward) moves the layout. */
    boolean isOperated(float y, float yOffset);

    /** True forbids sliding altogether. */
    boolean isForbided();
}
