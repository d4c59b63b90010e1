/*
 * Builds every adapter view as a plain child of a vertical LinearLayout, so the rows take their
 * full height inside an outer scrolling page. Each change rebuilds all rows from scratch, and
 * views are never reused.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical LinearLayout that shows every row of its adapter (for short lists inside a scrolling
 * page). The rows are built again whenever the adapter's data changes.
 */
public class LinearLayoutForListView extends LinearLayout {

    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter from rebuilding this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        bindRows();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void bindRows() {
        // All old rows are removed first, so an adapter with no items leaves the layout empty.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView makes the adapter create each row anew.
            addView(mAdapter.getView(i, null, this));
        }
    }
}
