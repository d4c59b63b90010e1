package com.iflytek.ui.viewentity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The list's back-to-top tap: scrolls the dynamics back to the first row.
 */
class FriendsDynamicEntity$2 implements PullToRefreshListView.c {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$2(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void onClickBackTop() {
		this$0.mDynamicLv.getRefreshableView().setSelection(0);
	}
}
