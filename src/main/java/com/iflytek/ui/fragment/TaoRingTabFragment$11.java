/*
 * Runnable for a download where the SD card cannot be used: it clears the adapter's progress to
 * 0/0, sets the download state back to 0 and has the fragment show the insert-card prompt.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

class TaoRingTabFragment$11
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingResAdapter adapter;

  TaoRingTabFragment$11(TaoRingTabFragment paramTaoRingTabFragment, RingResAdapter paramRingListAdapter)
  {
    this.fragment = paramTaoRingTabFragment;
    this.adapter = paramRingListAdapter;
  }

  @Override
  public void run()
  {
    this.adapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
    this.adapter.setDownloadState(0);
    this.fragment.toast(R.string.please_insert_sdcard, "TaoRingTabFragment::7");
  }
}
