/*
 * Runnable that closes the fragment's wait dialog and then toasts the error description it was
 * built with.
 */
package com.iflytek.ui.fragment;

class TaoRingTabFragment$15
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final String errDesc;

  TaoRingTabFragment$15(TaoRingTabFragment paramTaoRingTabFragment, String paramString)
  {
    this.fragment = paramTaoRingTabFragment;
    this.errDesc = paramString;
  }

  @Override
  public void run()
  {
    this.fragment.dismissWaitDialog();
    this.fragment.toast(this.errDesc);
  }
}
