package com.iflytek.control;

/**
 * 上下滑动布局（VerticalSlideLayout）的状态回调：完全展开、完全收起、移动中、松手。
 */
public interface SlideStatusListener {

    /** The header is fully hidden (the content slid up to the top). */
    void onClose(VerticalSlideLayout layout);

    /** The content moved: top is the content's top, topBottom the header's visible bottom. */
    void onUpdate(VerticalSlideLayout layout, int top, int topBottom);

    /** The header is fully shown. */
    void onOpen(VerticalSlideLayout layout);

    /** The finger left the screen with this velocity (pixels per second). */
    void onHandRelease(VerticalSlideLayout layout, float xvel, float yvel);
}
