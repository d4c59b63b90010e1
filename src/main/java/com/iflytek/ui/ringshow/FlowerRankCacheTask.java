/*
 * Loads the last saved flower ranking from the permanent cache on whatever thread runs this task
 * and stores it in the entity's pendingResult. It then posts to the main looper to hand message 1
 * to handleOtherUIMessage. Because of the post, the entity's message handling runs on the main
 * thread even though the cache read may not.
 */
package com.iflytek.ui.ringshow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;

/**
 * 鲜花榜的缓存任务（在后台运行）：读出上次保存的榜单作为待处理结果，再回到主线程发消息 1，
 * 由页面先显示缓存、再刷新。没有缓存时也发消息 1，页面直接刷新。
 */
final class FlowerRankCacheTask implements Runnable
{
    private final FlowerRankViewEntity mEntity;

    FlowerRankCacheTask(FlowerRankViewEntity entity)
    {
        mEntity = entity;
    }

    @Override
    public void run()
    {
        Object cached = CacheForEverHelper.getObject("key_flower_rank", Q_RingShow_Ranking_Result.class);
        // No entry, or an entry of another type, leaves pendingResult unchanged; message 1 is
        // still sent.
        if (cached instanceof Q_RingShow_Ranking_Result)
        {
            mEntity.pendingResult = (Q_RingShow_Ranking_Result) cached;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = Message.obtain();
                msg.what = 1;
                mEntity.handleOtherUIMessage(msg);
            }
        });
    }
}
