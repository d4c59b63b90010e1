/*
 * Lays the adapter's views out in one horizontal LinearLayout inside a scroll view and builds them
 * again whenever the adapter reports a change. Views already in the row are passed back to the
 * adapter as convertView by position, so the adapter can reuse them. Clicks are relayed with the
 * position captured when the row was built.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项横排在一行里，可横向滚动；点击某项时通知 OnItemClickListener
 * （其 parent 参数为 null），适配器数据变化时重排。
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * Both a data change and an invalidation lead to a full pass over the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child, so every item lives in this row.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Scrolls the strip to horizontal offset x. */
    public void scrollTo(int x) {
        // Keeps the current vertical offset and changes only the horizontal one.
        scrollTo(x, getScrollY());
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer rebuild this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        layoutItems();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private void layoutItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index, if any, is offered for reuse.
            View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
            View item = mAdapter.getView(i, old, mRow);
            // If the adapter returns a different view, it replaces the old one at the same index
            // and keeps the order.
            if (item != old) {
                if (old != null) {
                    mRow.removeViewAt(i);
                }
                mRow.addView(item, i);
            }
            final int position = i;
            // A new click listener is set on every pass, so positions stay correct after items
            // shift.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                    }
                }
            });
        }
        // Drops children beyond the new count; example: 5 children and a count of 3 remove the
        // last two.
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(mRow.getChildCount() - 1);
        }
    }
}
