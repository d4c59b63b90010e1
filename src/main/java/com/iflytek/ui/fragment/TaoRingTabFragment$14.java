/*
 * Listener for a free-activity lookup where only a successful lookup has any effect: it opens a
 * FreeActivityDialog on the fragment's activity with the first string. The later, failed and
 * open-diyring callbacks do nothing.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.control.dialog.FreeActivityListener;

class TaoRingTabFragment$14
  implements FreeActivityListener
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$14(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void onGetFreeActivityLater(String paramString)
  {
  }

  @Override
  public void onGetFreeActivitySuccess(String paramString1, String paramString2)
  {
    new FreeActivityDialog(this.fragment.mActivity, paramString1).show();
  }

  @Override
  public void onGetFreeFailed(String paramString)
  {
  }

  public void onOpenDiyringSuccess(String paramString)
  {
  }
}
