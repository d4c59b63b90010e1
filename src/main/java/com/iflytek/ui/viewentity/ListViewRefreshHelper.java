/*
 * Holds a listener type for pull-to-refresh lists whose default onClickBackTop forwards the
 * back-to-top tap to doClickBackTop. The holder class cannot be instantiated.
 */
package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表的辅助类型。
 */
public final class ListViewRefreshHelper {

	private ListViewRefreshHelper() {
	}

	/** “回到顶部”被点：列表页在 doClickBackTop 里处理（列表本身已滚回顶部）。 */
	public interface ClickBackTopListener extends PullToRefreshListView.c {

		void doClickBackTop();

		@Override
		default void onClickBackTop() {
			doClickBackTop();
		}
	}
}
