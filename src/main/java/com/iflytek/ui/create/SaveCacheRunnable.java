/*
 * Writes mRingWithLinkResult to disk under "ringdetail_" plus the work id, the same key
 * LoadCacheRunnable reads.
 */
package com.iflytek.ui.create;

import com.iflytek.cache.CacheForEverHelper;

/**
 * 把显示出来的作品详情存进缓存，下次打开先显示它。
 */
public class SaveCacheRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public SaveCacheRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    /**
     * Work id 42 gives the key "ringdetail_42".
     */
    static String cacheKey(String workId) {
        return "ringdetail_" + workId;
    }

    @Override
    public void run() {
        // Nothing is written until a detail result exists, so an earlier cache entry is never
        // replaced by null.
        if (mEntity.mRingWithLinkResult != null) {
            CacheForEverHelper.putToDisk(cacheKey(mEntity.mRingWorkID), mEntity.mRingWithLinkResult, -1);
        }
    }
}
