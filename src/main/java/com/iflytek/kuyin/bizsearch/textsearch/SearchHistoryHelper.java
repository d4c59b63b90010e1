/*
 * Stores a search word in the history table off the main thread, stamping it with the current time
 * first.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.content.Context;

import com.iflytek.corebusiness.db.AppDatabase;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.lib.utility.CommonExecuter;

/**
 * 搜索历史：记下一个搜索词（后台写库，修改时间为现在）
 */
public class SearchHistoryHelper {

    public static void saveSearchWord(final Context context, final SearchWord searchWord) {
        if (context == null || searchWord == null) {
            return;
        }
        // Only the application context is captured by the background task, so no short-lived
        // context is held.
        final Context appContext = context.getApplicationContext();
        CommonExecuter.run(() -> {
            searchWord.modifyTime = System.currentTimeMillis();
            AppDatabase.getInstance(appContext).searchHistoryDao().insertSearchWord(searchWord);
        });
    }
}
