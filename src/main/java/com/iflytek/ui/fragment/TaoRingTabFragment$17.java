/*
 * Runnable for a failed theme-image download: it closes the fragment's wait dialog, toasts the
 * theme download error string and logs the failure.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

class TaoRingTabFragment$17
  implements Runnable
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$17(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void run()
  {
    this.fragment.dismissWaitDialog();
    this.fragment.toast(R.string.downlload_send_theme_error);
    LogUtil.log("themedev", "主题图片下载失败...");
  }
}
