/*
 * Runnable that marks the opening category's list as starting a download: if the category index is
 * found and its adapter exists, the progress goes to 0/0 and the download state to 1.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.RingResAdapter;

class TaoRingTabFragment$6
  implements Runnable
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$6(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void run()
  {
    int i = this.fragment.getCategoryIndex(this.fragment.mOpeningCategory);
    if (i >= 0)
    {
      RingResAdapter localRingListAdapter = this.fragment.getAdapterByIndex(i);
      if (localRingListAdapter != null)
      {
        localRingListAdapter.updateDownloadProgress(0, 0);
        localRingListAdapter.setDownloadState(1);
      }
    }
  }
}
