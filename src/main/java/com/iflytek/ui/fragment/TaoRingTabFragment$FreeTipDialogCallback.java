/*
 * Listener for the free-tip dialog: when the user takes the free offer, it opens
 * TakeShortFreeDiyringActivity with the FreeTips under "freetips", using whatever activity the
 * fragment has at that moment.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;

import com.iflytek.control.dialog.FreeTipDialog;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.TakeShortFreeDiyringActivity;

/**
 * The user takes the free short DIY ring offer: its page opens with the offer ("freetips").
 */
class TaoRingTabFragment$FreeTipDialogCallback
  implements FreeTipDialog.FreeTipListener
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$FreeTipDialogCallback(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void onTakeFree(FreeTips paramFreeTips)
  {
    // A fragment that is no longer attached has no activity, and the tap is then ignored.
    if (this.fragment.mActivity == null)
      return;
    Intent localIntent = new Intent(this.fragment.mActivity, TakeShortFreeDiyringActivity.class);
    localIntent.putExtra("freetips", paramFreeTips);
    this.fragment.mActivity.startActivity(localIntent);
  }
}
