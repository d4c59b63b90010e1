/*
 * Matches release broadcasts against the detail entity's pending item. The uuid is read from the
 * removal extra or the release extra, depending on the action. It is compared as a string with the
 * pending item's id, and a different id ends handling. A failed release keeps the item, marked 1;
 * any other matching action clears it. Every match reloads the ranking.
 */
package com.iflytek.ui.ringshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.releaseringshow.RingShowBroadcasts;

/**
 * 活动详情页的铃声秀发布广播：本页刚发布的那条（id 为发布 uuid）成功或被移除时丢弃本地那条，
 * 失败时标为失败（1）；随后重新请求最新列表（"4"），以服务器列表为准。
 */
class RefreshReceiver extends BroadcastReceiver
{
  private final RingShowActDetailViewEntity1 mEntity;

  /** The byte only tells this constructor apart; it carries nothing. */
  RefreshReceiver(RingShowActDetailViewEntity1 entity, byte unused)
  {
    mEntity = entity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // With no pending item on this page, every broadcast is ignored.
    if (intent == null || mEntity.pendingItem == null)
      return;
    String action = intent.getAction();
    String uuid;
    if ("rm_ringshow_uuid".equals(action))
      uuid = String.valueOf(intent.getLongExtra("rm_ringshow_uuid", 0));
    else
      uuid = String.valueOf(intent.getLongExtra(RingShowBroadcasts.extraUuid, 0));
    if (!uuid.equals(mEntity.pendingItem.id))
      return;
    if (RingShowBroadcasts.actionFailed.equals(action))
      mEntity.pendingItem.mReleaseStatus = 1;
    else
      RingShowActDetailViewEntity1.clearPendingItem(mEntity);
    RingShowActDetailViewEntity1.reloadRanking(mEntity, "4");
  }
}
