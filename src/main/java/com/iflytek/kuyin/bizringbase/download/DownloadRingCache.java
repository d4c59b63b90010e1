package com.iflytek.kuyin.bizringbase.download;

/**
 * 下载完成的铃声记录，与 {@link DownloadRingResCache} 同一份
 */
public class DownloadRingCache extends DownloadRingResCache {

    public void save(DownloadRingCacheInfo info) {
        saveCacheInfo(info);
    }
}
