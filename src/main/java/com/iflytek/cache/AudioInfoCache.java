package com.iflytek.cache;

import com.iflytek.utility.AudioInfoData;

/**
 * 本地音频扫描结果的缓存（全部音频一份，只含 mp3 的一份），存在 AppCacheHelper 的磁盘缓存里。
 */
public final class AudioInfoCache {

    private AudioInfoCache() {
    }

    /** Saves a scan's list (an empty one is not saved). */
    public static boolean save(AudioInfoData data, boolean onlyMp3) {
        return data != null && AppCacheHelper.saveLocalAudio(data, onlyMp3);
    }

    public static AudioInfoData load(boolean onlyMp3) {
        return AppCacheHelper.getLocalAudio(onlyMp3);
    }

    /** A scan found no audio: both saved lists are dropped. */
    public static void clear() {
        AppCacheHelper.clearLocalMp3Audio();
        AppCacheHelper helper = AppCacheHelper.instance;
        if (helper != null && helper.diskCache != null) {
            helper.diskCache.b("local_audio_all");
        }
    }
}
