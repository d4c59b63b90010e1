/*
 * Runnable for a finished theme-image download: it closes the fragment's wait dialog, logs that
 * the download is done and passes the captured ThemeDownloadTask to gotoSendSongActivity.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;
import com.iflytek.utility.LogUtil;

class TaoRingTabFragment$16
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final ThemeDownloadTask item;

  TaoRingTabFragment$16(TaoRingTabFragment paramTaoRingTabFragment, ThemeDownloadTask paramFreeSendThemeImage)
  {
    this.fragment = paramTaoRingTabFragment;
    this.item = paramFreeSendThemeImage;
  }

  @Override
  public void run()
  {
    this.fragment.dismissWaitDialog();
    LogUtil.log("themedev", "主题图片下载完成...");
    this.fragment.gotoSendSongActivity(this.item);
  }
}
