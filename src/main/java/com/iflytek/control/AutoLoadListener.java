/*
 * Asks for more items when a list comes to rest with its last item on screen, by calling
 * execute(true). execute passes the request to the callback if one was given; a subclass may
 * override execute instead.
 */
package com.iflytek.control;

import android.widget.AbsListView;

/**
 * 列表滚到底时自动加载更多：停止滚动且最后一项可见时调用 execute(true)。
 * 可以给一个回调，也可以直接重写 execute。
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

    public interface AutoLoadCallback {
        void execute(boolean autoLoad);
    }

    private final AutoLoadCallback mCallback;

    public AutoLoadListener() {
        this(null);
    }

    public AutoLoadListener(AutoLoadCallback callback) {
        mCallback = callback;
    }

    /** Loads more; {@code autoLoad} is true when the scroll reached the end, false for a tap. */
    public void execute(boolean autoLoad) {
        if (mCallback != null) {
            mCallback.execute(autoLoad);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At least one item is required, so an empty list never triggers a load. With 20 items,
        // the load fires once position 19 is visible when scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            execute(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
