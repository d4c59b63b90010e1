package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * “回到顶部”被点：列表页在 onClick 里把列表滚回第一行。
 */
public interface ClickBackTopListener extends PullToRefreshListView.c {

	void onClick();

	@Override
	default void onClickBackTop() {
		onClick();
	}
}
