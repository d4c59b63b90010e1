/*
 * Keeps app-wide cached results, the local audio lists and main page replies, in a disk store
 * named after the package and reached through the static instance field. Every helper first calls
 * requireInstance, which throws when instance is unset. The helpers catch that and fall back to
 * false, null or doing nothing. Writes are handed to AsyncTaskUtils as a CacheWriteTask with
 * duration -1, while reads call the store directly on the caller's thread.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public final class AppCacheHelper {

    /**
     * Set by the application at its start (MyApplication.onCreate); before that every helper here
     * finds no cache.
     */
    public static AppCacheHelper instance;

    /**
     * Throws rather than returning null, so each helper's catch block is what turns a missing
     * instance into its default result.
     */
    private static final AppCacheHelper requireInstance() {
        if (instance == null) {
            throw new NullPointerException("还没有调用初始化函数");
        }
        return instance;
    }

    public static final void clearCache() {
        if (instance != null) {
            // The task reads the static instance when it runs, not when it is submitted; when
            // instance is unset at call time nothing is submitted at all.
            com.iflytek.ringdiyclient.common.utils.AsyncTaskUtils.execute(new Runnable() {
                @Override
                public final void run() {
                    instance.diskCache.a.a();
                }
            });
        }
    }

    final org.a.a.a_2 diskCache;

    public AppCacheHelper(Context context) {
        // The store name is the bare package name, apart from the package plus ".forever" name
        // that CacheForEverHelper opens.
        diskCache = org.a.a.a_2.a(context,
                context.getPackageName());
    }

    public static final boolean putSerializable(String key, Serializable object) {
        boolean result = false;
        AppCacheHelper instance;
        try {
            instance = requireInstance();
            if (instance == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (instance.diskCache != null) {
            // True only says the write task was submitted; the write's own outcome is not seen
            // here.
            com.iflytek.ringdiyclient.common.utils.AsyncTaskUtils.execute(new CacheWriteTask(key, object, -1, instance.diskCache));
            result = true;
        }
        return result;
    }

    private static Object getFromDisk(String key) {
        Object result = null;
        AppCacheHelper instance;
        try {
            instance = requireInstance();
            if (instance == null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (instance.diskCache != null) {
            // Read directly on the caller's thread, unlike writes, which go through a submitted
            // task.
            result = instance.diskCache.a(key);
        }
        return result;
    }

    public static boolean saveLocalAudio(AudioInfoData info, boolean only_mp3) {
        // No data means false and no write, so the earlier list under that key stays. only_mp3
        // true writes "local_audio_only_mp3", false writes "local_audio_all".
        if (!info.hasData()) {
            return false;
        }
        return only_mp3 ? putSerializable("local_audio_only_mp3", info)
                : putSerializable("local_audio_all", info);
    }

    public static AudioInfoData getLocalAudio(boolean only_mp3) {
        Object object = only_mp3 ? getFromDisk("local_audio_only_mp3") : getFromDisk("local_audio_all");
        // The instanceof test turns an entry of another type into null, as well as a missing one.
        if (object != null && object instanceof AudioInfoData) {
            return (AudioInfoData) object;
        }
        return null;
    }

    public static final void clearLocalMp3Audio() {
        AppCacheHelper instance;
        try {
            instance = requireInstance();
            if (instance == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (instance.diskCache != null) {
            // Only the only-mp3 key is passed; the "local_audio_all" entry is left untouched here.
            instance.diskCache.b("local_audio_only_mp3");
        }
    }

    public static final void saveMainPage(QueryMainPageResult entry, String delta_time) {
        // delta_time "20" gives the key "main_page_20"; a null entry or empty delta_time writes
        // nothing.
        if (entry != null && !StringUtils.isEmpty(delta_time)) {
            putSerializable(String.format("main_page_%s", delta_time), entry);
        }
    }

    public static final QueryMainPageResult getMainPage(String delta_time) {
        QueryMainPageResult result = null;
        // Only null is rejected here; the key is otherwise formed as in saveMainPage.
        if (delta_time == null) {
            return result;
        }
        Object obj = getFromDisk(String.format("main_page_%s", delta_time));
        if (obj != null) {
            if (obj instanceof QueryMainPageResult) {
                result = (QueryMainPageResult) obj;
            }
        }
        return result;
    }
}
