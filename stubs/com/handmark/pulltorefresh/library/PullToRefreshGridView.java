// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView (customised Android-PullToRefresh,
// not served by any registry). Only the members the app calls, written from its calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Wraps a GridView with the id android.R.id.list; reaching the last cell starts a refresh from the
 * end, and setHeaderDefaultSize stores the size and applies it as this layout's minimum height.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    private int mHeaderDefaultSize;

    public PullToRefreshGridView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context, attrs);
        gv.setId(android.R.id.list);
        return gv;
    }

    private void init() {
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    startRefreshFromEnd();
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setHeaderDefaultSize(int size) {
        mHeaderDefaultSize = size;
        setMinimumHeight(size);
    }
}
