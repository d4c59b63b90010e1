/*
 * Keeps the square's newest list in step with the release broadcasts for the ring show pending
 * there. onReceive matches the broadcast's uuid against the pending item's id. On a failure
 * broadcast it marks that item and any matching local rows as failed. On any other broadcast it
 * drops the pending item and removes the matching local rows. It then refreshes the newest
 * adapter.
 */
package com.iflytek.ui.ringshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.releaseringshow.RingShowBroadcasts;

/**
 * 铃声MV广场的发布广播：本页刚发布的那条（id 为发布 uuid）发送失败时在最新列表上标为失败（1），
 * 可以重发；发送成功或被移除时把本地那条从最新列表拿掉，等服务器列表带回它。
 */
class RingShowReceiver extends BroadcastReceiver
{
    private final RingShowViewEntity1 mEntity;

    /** The byte only tells this constructor apart; it carries nothing. */
    RingShowReceiver(RingShowViewEntity1 entity, byte unused)
    {
        mEntity = entity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null || mEntity.pendingItem == null)
        {
            return;
        }
        String action = intent.getAction();
        String uuid;
        if ("rm_ringshow_uuid".equals(action))
        {
            // The removal broadcast carries its uuid under its own extra key, and other actions
            // use the shared one; both are longs, turned into strings to compare with the item id.
            uuid = String.valueOf(intent.getLongExtra("rm_ringshow_uuid", 0));
        }
        else
        {
            uuid = String.valueOf(intent.getLongExtra(RingShowBroadcasts.extraUuid, 0));
        }
        // Broadcasts for other releases are ignored.
        if (!uuid.equals(mEntity.pendingItem.id))
        {
            return;
        }
        boolean failed = RingShowBroadcasts.actionFailed.equals(action);
        if (failed)
        {
            mEntity.pendingItem.mReleaseStatus = 1;
        }
        else
        {
            mEntity.pendingItem = null;
        }
        if (mEntity.newestResult != null && mEntity.newestResult.mRingShowList != null)
        {
            // Walking backward keeps the remaining indexes valid while rows are removed.
            for (int i = mEntity.newestResult.mRingShowList.size() - 1; i >= 0; i--)
            {
                RingShowItem item = mEntity.newestResult.mRingShowList.get(i);
                if (item != null && item.mIsLoc && uuid.equals(item.id))
                {
                    if (failed)
                    {
                        item.mReleaseStatus = 1;
                    }
                    else
                    {
                        mEntity.newestResult.mRingShowList.remove(i);
                    }
                }
            }
        }
        if (mEntity.newestAdapter != null)
        {
            mEntity.newestAdapter.notifyDataSetChanged();
        }
    }
}
