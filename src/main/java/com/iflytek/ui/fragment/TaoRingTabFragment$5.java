/*
 * Runnable that starts a ring download for the opening category. It does nothing unless
 * getCategoryIndex returns 0 or more. A URL that is null or only whitespace gives the no-URL
 * toast. Otherwise the download starts only when a network is available, and there is no message
 * when none is.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.NetworkUtil;

class TaoRingTabFragment$5
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final String url;

  TaoRingTabFragment$5(TaoRingTabFragment paramTaoRingTabFragment, String paramString)
  {
    this.fragment = paramTaoRingTabFragment;
    this.url = paramString;
  }

  @Override
  public void run()
  {
    if (this.fragment.getCategoryIndex(this.fragment.mOpeningCategory) >= 0)
    {
      if ((this.url != null) && (!"".equals(this.url.trim())))
      {
        if (NetworkUtil.isNetworkAvailable(this.fragment.mActivity))
          this.fragment.startDownload();
      }
      else
      {
        // no audio url to download from
        this.fragment.toast(R.string.ring_no_download_url);
      }
    }
  }
}
