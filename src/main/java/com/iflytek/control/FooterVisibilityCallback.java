package com.iflytek.control;

/**
 * 列表滚到底时由 ScrollWatcher 调用，决定表尾（加载更多）的显示。
 */
public interface FooterVisibilityCallback {
    void execute(boolean atEnd);
}
