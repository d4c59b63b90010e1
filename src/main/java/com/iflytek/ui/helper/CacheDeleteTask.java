/*
 * Removes a downloaded ring's file, then its download record, on whatever thread runs it.
 */
package com.iflytek.ui.helper;

import java.io.File;

/**
 * 后台清掉一个已删除的下载铃声：文件若还在就删掉，再清掉它的下载记录。
 */
public class CacheDeleteTask implements Runnable {

    private final CacheCallbackHelper mHelper;
    private final String mPath;

    public CacheDeleteTask(CacheCallbackHelper helper, String path) {
        mHelper = helper;
        mPath = path;
    }

    @Override
    public void run() {
        if (mPath == null) {
            return;
        }
        File file = new File(mPath);
        // If the file exists but cannot be deleted, the record stays, so the path is still marked
        // deleted.
        if (file.exists() && !file.delete()) {
            return;
        }
        if (mHelper != null) {
            mHelper.deleteRecord(mPath);
        }
    }
}
