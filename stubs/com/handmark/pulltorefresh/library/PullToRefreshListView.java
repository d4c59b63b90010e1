// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (customised Android-PullToRefresh,
// not served by any registry). Only the members the app calls, written from its calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /** Told when the user taps "back to top". */
    public interface c {
        void onClickBackTop();
    }

    public interface ClickBackTopListener extends c {
    }

    /** Header labels shared by all lists ("last updated" texts), keyed by list id. */
    private static final Map<Integer, CharSequence> sLabels = new HashMap<Integer, CharSequence>();

    private AbsListView.OnScrollListener mOnScrollListener;
    private AbsListView.OnScrollListener mOnHeaderScrollListener;
    private c mClickBackTopListener;
    private boolean mBackTopEnabled = true;
    private boolean mNoMoreData;
    private int mHeaderDefaultSize;

    public PullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    private void init() {
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (mOnHeaderScrollListener != null) {
                    mOnHeaderScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, first, visible, total);
                }
                if (mOnHeaderScrollListener != null) {
                    mOnHeaderScrollListener.onScroll(view, first, visible, total);
                }
                if (total > 0 && first + visible >= total && !mNoMoreData) {
                    startRefreshFromEnd();
                }
            }
        });
    }

    @Override
    public void setMode(Mode mode) {
        super.setMode(mode);
        if (mode != null && mode.permitsPullFromEnd()) {
            mNoMoreData = false;
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mRefreshableView.getAdapter();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnHeaderScrollListener(AbsListView.OnScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    public void setClickBackTopListener(c listener) {
        mClickBackTopListener = listener;
    }

    /** Scrolls back to the top, as the "back to top" button does, and tells the listener. */
    public void backToTop() {
        if (!mBackTopEnabled) {
            return;
        }
        mRefreshableView.setSelection(0);
        if (mClickBackTopListener != null) {
            mClickBackTopListener.onClickBackTop();
        }
    }

    /** Turns the "back to top" button off for this list. */
    public void q() {
        mBackTopEnabled = false;
    }

    /** There is no more data: loading more from the end stops until the mode allows it again. */
    public void l() {
        mNoMoreData = true;
        onRefreshComplete();
    }

    public void setHeaderDefaultSize(int size) {
        mHeaderDefaultSize = size;
        setMinimumHeight(size);
    }

    public int getHeaderDefaultSize() {
        return mHeaderDefaultSize;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        super.setLastUpdatedLabel(label);
        sLabels.put(getId(), label);
    }

    /** Releases what the lists share (the header labels). */
    public static void r() {
        sLabels.clear();
    }
}
