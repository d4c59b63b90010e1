/*
 * Runnable that keeps the error text and tag of a failed like or unlike and passes both unchanged
 * to the fragment's onSetOrCancelLikeFailed when it runs.
 */
package com.iflytek.ui.fragment;

class TaoRingTabFragment$13
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final String err;
  final Object tag;

  TaoRingTabFragment$13(TaoRingTabFragment paramTaoRingTabFragment, String paramString, Object paramObject)
  {
    this.fragment = paramTaoRingTabFragment;
    this.err = paramString;
    this.tag = paramObject;
  }

  @Override
  public void run()
  {
    this.fragment.onSetOrCancelLikeFailed(this.err, this.tag);
  }
}
