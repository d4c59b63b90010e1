// Stand-in for com.handmark.pulltorefresh.library.o, the short name of the refresh listener with
// pull-down and pull-up callbacks in the customised Android-PullToRefresh (not served).
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface o<V extends View> extends PullToRefreshBase.OnRefreshListener2<V> {
}
