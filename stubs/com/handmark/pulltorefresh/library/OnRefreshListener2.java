// Stand-in for com.handmark.pulltorefresh.library.OnRefreshListener2 (top-level copy of
// PullToRefreshBase.OnRefreshListener2 in the customised Android-PullToRefresh; not served).
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface OnRefreshListener2<V extends View> extends PullToRefreshBase.OnRefreshListener2<V> {
}
