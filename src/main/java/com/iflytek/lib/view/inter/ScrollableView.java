package com.iflytek.lib.view.inter;

/**
 * A list page that can scroll to an entry or back to its top.
 */
public interface ScrollableView extends IScrollTop {

    void scrollToPosition(int position);
}
