/*
 * Runnable for a failed ring download: it resets the adapter's progress to 0/0 and its download
 * state to 0, then picks the toast from the isConnection flag it was built with.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

class TaoRingTabFragment$9
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingResAdapter adapter;
  final boolean isConnection;

  TaoRingTabFragment$9(TaoRingTabFragment paramTaoRingTabFragment, RingResAdapter paramRingListAdapter, boolean paramBoolean)
  {
    this.fragment = paramTaoRingTabFragment;
    this.adapter = paramRingListAdapter;
    this.isConnection = paramBoolean;
  }

  @Override
  public void run()
  {
    this.adapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
    this.adapter.setDownloadState(0);
    // When isConnection is true the network-check message is shown, and the early return skips the
    // generic download-failed toast.
    if (this.isConnection)
    {
      this.fragment.toast(R.string.network_disable_please_check_it, "TaoRingTabFragment::6");
      return;
    }
    this.fragment.toast(R.string.download_failed, "TaoRingTabFragment::8");
  }
}
