/*
 * Reads the square's saved home result from the permanent cache into the entity, then sends
 * message 1503 to its UI handler whether or not a cached result was found.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Homes_Result;

/**
 * 读出缓存的铃声MV广场首页（横幅和最热），交回界面线程显示（1503），随后从服务器刷新。
 */
class CacheLoadTask implements Runnable
{
    /** Where the last home result is kept. */
    static final String KEY_HOMES = "key_ringshow_square_homes";

    private final RingShowViewEntity1 mEntity;

    CacheLoadTask(RingShowViewEntity1 entity)
    {
        mEntity = entity;
    }

    @Override
    public void run()
    {
        Object obj = CacheForEverHelper.getCache(KEY_HOMES);
        // A missing entry or one of another type leaves homeResult as it was.
        if (obj instanceof Q_RingShow_Homes_Result)
        {
            mEntity.homeResult = (Q_RingShow_Homes_Result) obj;
        }
        mEntity.getUIHandler().sendEmptyMessage(1503);
    }
}
