/*
 * Handles release broadcasts for the entity's pending ring-show item, matching each one by uuid
 * against the item's id. A failure marks the item and redraws the list. Any other matching action
 * drops the item and reloads the first page.
 */
package com.iflytek.ui.viewentity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.releaseringshow.RingShowBroadcasts;

/**
 * "我的铃声MV"页的发布广播：本页刚发布的那条（id 为发布 uuid）发送成功或被移除时丢弃本地那条，
 * 重新请求第一页，以服务器列表为准；发送失败时标为失败（1），列表上显示重发。
 */
class ReleaseReceiver extends BroadcastReceiver
{
    private final MyRingShowViewEntity mEntity;

    ReleaseReceiver(MyRingShowViewEntity entity)
    {
        mEntity = entity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null || mEntity.mReleaseItem == null)
        {
            return;
        }
        String action = intent.getAction();
        String uuid;
        // The remove broadcast carries its uuid under its own extra, and the other actions use the
        // shared uuid extra. A missing extra becomes "0", which matches only an item whose id is
        // "0".
        if ("rm_ringshow_uuid".equals(action))
        {
            uuid = String.valueOf(intent.getLongExtra("rm_ringshow_uuid", 0));
        }
        else
        {
            uuid = String.valueOf(intent.getLongExtra(RingShowBroadcasts.extraUuid, 0));
        }
        if (!uuid.equals(mEntity.mReleaseItem.id))
        {
            return;
        }
        if (RingShowBroadcasts.actionFailed.equals(action))
        {
            mEntity.mReleaseItem.mReleaseStatus = 1;
            if (mEntity.mAdapter != null)
            {
                mEntity.mAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            mEntity.mReleaseItem = null;
            mEntity.queryRingShowWorks(0, true);
        }
    }
}
