/*
 * Remembers from each onScroll whether the last row is on screen, and acts only when scrolling
 * becomes idle.
 */
package com.iflytek.control;

import android.widget.AbsListView;

/**
 * 列表滚动监视：最后一行露出且滚动停下时，通知 FooterVisibilityCallback 一次；
 * 列表行数变化后（新的一页到了）才会再次通知。
 */
public class ScrollWatcher implements AbsListView.OnScrollListener {

    private final FooterVisibilityCallback mCallback;
    private boolean mAtEnd;
    /**
     * Item count at the last notification. Starting at -1 means the first stop at the end always
     * notifies, while stopping at the end again with the same count stays silent.
     */
    private int mNotifiedTotal = -1;

    public ScrollWatcher(FooterVisibilityCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list is never at the end. With 20 rows, the first visible at 15 and 5 visible,
        // 15 + 5 reaches 20.
        mAtEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mAtEnd && mCallback != null) {
            int total = view.getCount();
            if (total != mNotifiedTotal) {
                mNotifiedTotal = total;
                mCallback.execute(true);
            }
        }
    }
}
