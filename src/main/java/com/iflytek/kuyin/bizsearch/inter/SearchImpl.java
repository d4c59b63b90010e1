/*
 * Opens the search screen for the router. Both entry points start BaseSearchFragmentActivity with
 * SimpleSearchHomeFragment as its page and pass the caller's stats info. launch opens plain
 * search, while openSearch marks the search as being for video background music and passes on the
 * given diy type.
 */
package com.iflytek.kuyin.bizsearch.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.EntryLauncher;
import com.iflytek.corebusiness.inter.IBgmEntry;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.home.simple.SimpleSearchHomeFragment;
import com.iflytek.lib.view.BaseFragmentActivity;

/**
 * 搜索模块对外提供的入口（搜索页、为视频选背景音乐的搜索），启动时由RouterRegisterMgr登记
 */
public class SearchImpl implements EntryLauncher, IBgmEntry {

    @Override
    public void launch(Context context, StatsEntryInfo entryInfo) {
        context.startActivity(createSearchIntent(context, false, 0, entryInfo));
    }

    @Override
    public void openSearch(Context context, int diyType, StatsEntryInfo entryInfo) {
        context.startActivity(createSearchIntent(context, true, diyType, entryInfo));
    }

    /**
     * forMvDiy and diyType travel as intent extras for the hosted page to read. launch sends false
     * and 0.
     */
    private static Intent createSearchIntent(Context context, boolean forMvDiy, int diyType, StatsEntryInfo entryInfo) {
        Intent intent = new Intent(context, BaseSearchFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, SimpleSearchHomeFragment.class.getName());
        intent.putExtra("key_from_mv_diy", forMvDiy);
        intent.putExtra("key_mv_diy_type", diyType);
        intent.putExtra("statsentryinfo", entryInfo);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, otherwise Android refuses to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
