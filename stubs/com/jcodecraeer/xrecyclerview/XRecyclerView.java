// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (a RecyclerView with header views and a
// load-more footer; the app's customised copy is not served by any registry). Only the members the
// app calls, written from its calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    /** Load-more footer states given to {@link #a(int)}. */
    public static final int STATE_FAILED = -1;
    public static final int STATE_ERROR = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NO_MORE = 2;

    public interface LoadingListener {
        void onLoadMore();
    }

    public interface a_2 extends LoadingListener {
    }

    public interface a extends LoadingListener {
    }

    /** The header views, in order. */
    public final List<View> c = new ArrayList<View>();

    private Adapter mAdapter;
    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    private boolean mLoading;
    private int mFooterState = STATE_COMPLETE;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (mLoadingListener == null || !mLoadingMoreEnabled || mLoading || mFooterState == STATE_NO_MORE) {
            return;
        }
        mLoading = true;
        mLoadingListener.onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public boolean isLoadingMore() {
        return mLoading;
    }

    public int getFooterState() {
        return mFooterState;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    /** The adapter given to {@link #setAdapter}, without the header rows. */
    @Nullable
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    public int getHeadersCount() {
        return c.size();
    }

    public void addHeaderView(View view) {
        a(view);
    }

    /** Adds a header view. */
    public void a(View view) {
        if (!c.contains(view)) {
            c.add(view);
        }
    }

    /** Removes a header view. */
    public void b(View view) {
        c.remove(view);
    }

    /** The refresh is over: the footer goes back to its resting state. */
    public void a() {
        mLoading = false;
        mFooterState = STATE_COMPLETE;
    }

    /** Load-more is over, with the footer state: 1 more to come, 2 no more, 0 or -1 failed. */
    public void a(int state) {
        mLoading = false;
        mFooterState = state;
    }

    /** Load-more on or off. */
    public void a(boolean enabled) {
        setLoadingMoreEnabled(enabled);
    }

    /** Load-more is over, with the footer state (as a(int)). */
    public void setLoadMoreState(int state) {
        a(state);
    }

    /** Resets the footer before new data replaces the old (as c()). */
    public void resetLoadMore() {
        c();
    }

    /** There is no more data. */
    public void b() {
        a(STATE_NO_MORE);
    }

    /** Load-more footer on or off. */
    public void b(boolean enabled) {
        setLoadingMoreEnabled(enabled);
    }

    /** Resets the footer before new data replaces the old. */
    public void c() {
        mLoading = false;
        mLoadingMoreEnabled = true;
        mFooterState = STATE_COMPLETE;
    }

    /**
     * Shows the header views above the adapter's rows. The adapter's own change notices pass on
     * unchanged: its callers add the header count to a row's index themselves.
     */
    private final class HeaderAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER_BASE = -10000;
        private final Adapter<ViewHolder> mInner;

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter inner) {
            mInner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, @Nullable Object payload) {
                    notifyItemRangeChanged(start, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return c.size() + mInner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < c.size() ? TYPE_HEADER_BASE - position : mInner.getItemViewType(position - c.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < c.size()) {
                View header = c.get(TYPE_HEADER_BASE - viewType);
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(header) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position >= c.size()) {
                mInner.onBindViewHolder(holder, position - c.size());
            }
        }
    }
}
