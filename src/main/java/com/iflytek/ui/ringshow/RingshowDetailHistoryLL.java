package com.iflytek.ui.ringshow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One row of the flower givers on the ring show detail page: a LinearLayout that shows every
 * view of its adapter side by side, and lays them out again when the adapter's data change.
 */
public class RingshowDetailHistoryLL extends LinearLayout
{
	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			fillViews();
		}

		@Override
		public void onInvalidated()
		{
			fillViews();
		}
	};

	public RingshowDetailHistoryLL(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
	}

	public RingshowDetailHistoryLL(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null)
		{
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	private void fillViews()
	{
		removeAllViews();
		if (mAdapter == null)
		{
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			addView(mAdapter.getView(i, null, this));
		}
	}
}
