package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * “回到顶部”被点：列表页在 onClick 里把列表滚回第一行。
 */
public interface ClickBackTopListener extends PullToRefreshListView.c {

	default void onClick() {
		onClickBackTop(0, 0, 0);
	}

	/** Told the list's position then, the one before and the list's size (0 when not known). */
	default void onClickBackTop(int currentPosition, int prevPosition, int totalSize) {
	}

	@Override
	default void onClickBackTop() {
		onClick();
	}
}
