package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The user's DIY ring status changed ("diy_status_changed"): the VIP/free filter shows or hides,
 * since only DIY ring users have it.
 */
class TaoRingTabFragment$DiyRingStatusReceiver
  extends BroadcastReceiver
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$DiyRingStatusReceiver(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ((paramIntent != null) && ("diy_status_changed".equals(paramIntent.getAction())))
      this.fragment.showOrHideFilter();
  }
}
