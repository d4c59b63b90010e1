package com.iflytek.ui.viewentity;

import android.widget.AbsListView;

/**
 * Told how far a page's list has scrolled (offset in pixels from its top), so the host can move
 * its header with it.
 */
public interface OnListViewScrollListener
{
	void onScrollListener(AbsListView view, int offset);
}
