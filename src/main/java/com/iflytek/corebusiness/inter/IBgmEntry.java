/*
 * Opens the search used to pick background music for a given DIY type.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.corebusiness.stats.StatsEntryInfo;

/**
 * 背景音乐选择的搜索入口
 */
public interface IBgmEntry {

    void openSearch(Context context, int diyType, StatsEntryInfo entryInfo);
}
