/*
 * Runnable for an SD-card space error during a ring download: it resets the adapter's progress to
 * 0/0, puts its download state back to 0 and has the fragment show the cache-error toast.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

class TaoRingTabFragment$10
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingResAdapter adapter;

  TaoRingTabFragment$10(TaoRingTabFragment paramTaoRingTabFragment, RingResAdapter paramRingListAdapter)
  {
    this.fragment = paramTaoRingTabFragment;
    this.adapter = paramRingListAdapter;
  }

  @Override
  public void run()
  {
    this.adapter.updateDownloadProgress(0, 0);
    LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
    this.adapter.setDownloadState(0);
    this.fragment.toast(R.string.download_file_cache_err, "TaoRingTabFragment::5");
  }
}
