package com.iflytek.lib.view.inter;

/**
 * A list page that can scroll back to its top.
 */
public interface ScrollToTopAware extends IScrollTop {
}
