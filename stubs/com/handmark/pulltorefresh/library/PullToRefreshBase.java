// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (customised Android-PullToRefresh,
// not served by any registry). Only the members the app calls, written from its calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean permitsPullToRefresh() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mRefreshingFromEnd;
    private CharSequence mLastUpdatedLabel;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Short name the app uses for {@link #isRefreshing()}. */
    public final boolean i() {
        return isRefreshing();
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
    }

    public CharSequence getLastUpdatedLabel() {
        return mLastUpdatedLabel;
    }

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    /** The library's setPullLabel(label, mode): the text shown while pulling. */
    public void a(CharSequence label, Mode mode) {
        mPullLabel = label;
    }

    /** The library's setReleaseLabel(label, mode): the text shown once pulled far enough. */
    public void b(CharSequence label, Mode mode) {
        mReleaseLabel = label;
    }

    /** The library's setRefreshingLabel(label, mode): the text shown while refreshing. */
    public void c(CharSequence label, Mode mode) {
        mRefreshingLabel = label;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the refreshing state and, as a pull from the start would, calls the listener. */
    public final void setRefreshing(boolean doScroll) {
        if (mRefreshing || !mMode.permitsPullToRefresh()) {
            return;
        }
        mRefreshing = true;
        mRefreshingFromEnd = false;
        post(new Runnable() {
            @Override
            public void run() {
                callRefreshListener(false);
            }
        });
    }

    /** Shows this last-updated label, then refreshes as {@link #setRefreshing(boolean)} does. */
    public final void setRefreshing(String lastUpdatedLabel) {
        setLastUpdatedLabel(lastUpdatedLabel);
        setRefreshing(true);
    }

    /** Starts a refresh from the end (load more), if the mode allows it. */
    protected final boolean startRefreshFromEnd() {
        if (mRefreshing || !mMode.permitsPullFromEnd()) {
            return false;
        }
        mRefreshing = true;
        mRefreshingFromEnd = true;
        callRefreshListener(true);
        return true;
    }

    protected final boolean isRefreshingFromEnd() {
        return mRefreshing && mRefreshingFromEnd;
    }

    private void callRefreshListener(boolean fromEnd) {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromEnd) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mRefreshingFromEnd = false;
    }

    /** Short name the app uses for {@link #onRefreshComplete()}. */
    public final void j() {
        onRefreshComplete();
    }
}
