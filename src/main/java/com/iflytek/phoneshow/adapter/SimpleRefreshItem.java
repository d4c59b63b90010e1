/*
 * A second refresh call on a list item, given its data, its position and the first visible
 * position.
 */
package com.iflytek.phoneshow.adapter;

/**
 * 显示在屏幕上时还要刷新状态的单元（下载进度、是否已设置）
 */
public interface SimpleRefreshItem {
    void refreshVisibleItem(Object value, int position, int currentPosition);
}
