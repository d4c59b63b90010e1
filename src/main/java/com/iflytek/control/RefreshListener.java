/*
 * Called with no arguments; the listener decides what to reload.
 */
package com.iflytek.control;

/**
 * 下拉刷新列表的刷新通知：用户下拉松手或点击表头时调用。
 */
public interface RefreshListener {
    void onRefresh();
}
