package com.iflytek.ui.fragment.recommend.listeners;

/**
 * Handed to the rank page by the page that hosts it, to hook into the page's list scrolling. The
 * rank page keeps it; it declares no calls of its own.
 */
public interface ScrollHook {
}
