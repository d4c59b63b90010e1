/*
 * Stores download records as one LinkedHashMap under a single disk-cache key. A save reads the
 * whole map, replaces the ring's entry and writes the whole map back, while a lookup reads the map
 * and picks one entry. Both lock on the class, so concurrent saves from separate instances do not
 * drop each other's entries.
 */
package com.iflytek.kuyin.bizringbase.download;

import android.text.TextUtils;

import com.iflytek.corebusiness.cache.DiskCacheMgr;

import java.util.LinkedHashMap;

/**
 * 下载完成的铃声记录：按铃声id存放，长期保存在磁盘缓存中；同一铃声再次下载时覆盖旧记录
 */
public class DownloadRingResCache {

    private static final String CACHE_KEY = "download_ring_res_cache";

    public void saveCacheInfo(DownloadRingCacheInfo info) {
        if (info == null || TextUtils.isEmpty(info.id)) {
            return;
        }
        synchronized (DownloadRingResCache.class) {
            LinkedHashMap<String, DownloadRingCacheInfo> infos = readAll();
            // Removing before putting moves a re-downloaded ring to the end of the insertion
            // order; a plain put would keep its old slot.
            infos.remove(info.id);
            infos.put(info.id, info);
            DiskCacheMgr.getInstance().put(CACHE_KEY, infos, 0);
        }
    }

    /**
     * @return 该铃声的下载记录，没有时为null
     */
    public DownloadRingCacheInfo getCacheInfo(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        synchronized (DownloadRingResCache.class) {
            return readAll().get(id);
        }
    }

    @SuppressWarnings("unchecked")
    private LinkedHashMap<String, DownloadRingCacheInfo> readAll() {
        Object cache = DiskCacheMgr.getInstance().get(CACHE_KEY);
        // A missing or non-map cache value yields an empty map, so the first save starts a fresh
        // store.
        if (cache instanceof LinkedHashMap) {
            return (LinkedHashMap<String, DownloadRingCacheInfo>) cache;
        }
        return new LinkedHashMap<>();
    }
}
