/*
 * Lets a list item keep a reference to the adapter that created it.
 */
package com.iflytek.phoneshow.adapter;

import android.widget.BaseAdapter;

/**
 * 需要持有所在列表适配器的单元（用来刷新列表）
 */
public interface SimpleCacheAdapter {
    void adapter(BaseAdapter adapter);
}
