package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 下载记录：铃声文件路径在 "user_download_cache.xml" 里的记录（false 表示用户已从下载列表删除）。
 * 删除时界面先把记录置为 false，随后 {@link CacheDeleteTask} 在后台用 {@link #deleteRecord(String)}
 * 把这条记录清掉。
 */
public class CacheCallbackHelper {

    public static final String PREFS_NAME = "user_download_cache.xml";

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : MyApplication.getInstance();
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Whether the file at {@code path} is there and was not deleted from the download list. */
    public boolean isDownloaded(Context context, String path) {
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        return prefs(context).getBoolean(path, true);
    }

    /** Whether the user deleted {@code path} from the download list. */
    public boolean isDeleted(Context context, String path) {
        return !StringUtils.isEmpty(path) && !prefs(context).getBoolean(path, true);
    }

    /** Drops the record of {@code path}; runs off the main thread. */
    public void deleteRecord(String path) {
        if (!StringUtils.isEmpty(path)) {
            prefs(null).edit().remove(path).commit();
        }
    }
}
