package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** "Back to top" was tapped on a home-resource list. */
public interface KuRingTopUpChangeListener extends PullToRefreshListView.c {

	void ClickToTop();

	@Override
	default void onClickBackTop() {
		ClickToTop();
	}
}
