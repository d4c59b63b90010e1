package com.iflytek.control.stickylistheaders;

import android.widget.ListAdapter;

/**
 * A list adapter whose rows a list with sticky section headers can show.
 */
public interface StickyHeaderListAdapter extends ListAdapter {
}
