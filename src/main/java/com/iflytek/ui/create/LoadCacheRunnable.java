/*
 * Uses SaveCacheRunnable's key for mRingWorkID, so loading and saving share one cache entry.
 * Whatever comes back is posted as CACHE_LOADED to the entity's UI handler.
 */
package com.iflytek.ui.create;

import com.iflytek.cache.CacheForEverHelper;

/**
 * 在缓存线程上读出作品详情的缓存（可能为空），交回界面线程（CACHE_LOADED）。
 */
public class LoadCacheRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public LoadCacheRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        Object cache = CacheForEverHelper.getCache(SaveCacheRunnable.cacheKey(mEntity.mRingWorkID));
        mEntity.getUIHandler().obtainMessage(CreateRingDetailEntity.CACHE_LOADED, cache).sendToTarget();
    }
}
