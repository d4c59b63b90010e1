/*
 * Starts one page from a context and passes along the statistics entry information.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.corebusiness.stats.StatsEntryInfo;

/**
 * 一个页面入口（如搜索页）
 */
public interface EntryLauncher {

    void launch(Context context, StatsEntryInfo entryInfo);
}
