/*
 * Runnable that logs a download progress update of curSize out of total and pushes it into the
 * adapter. The update is dropped when the adapter's downloadState is 2.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

class TaoRingTabFragment$8
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingResAdapter adapter;
  final int curSize;
  final int total;

  TaoRingTabFragment$8(TaoRingTabFragment paramTaoRingTabFragment, RingResAdapter paramRingListAdapter, int paramInt1, int paramInt2)
  {
    this.fragment = paramTaoRingTabFragment;
    this.adapter = paramRingListAdapter;
    this.curSize = paramInt1;
    this.total = paramInt2;
  }

  @Override
  public void run()
  {
    if (this.adapter.downloadState != 2)
    {
      LogUtil.log("ringdev", "下载进度：" + this.curSize + "/" + this.total);
      this.adapter.updateDownloadProgress(this.curSize, this.total);
      // mProgressTick cycles from 0 to 4; from 4, (1 + 4) % 5 wraps back to 0.
      this.fragment.mProgressTick = ((1 + this.fragment.mProgressTick) % 5);
    }
  }
}
