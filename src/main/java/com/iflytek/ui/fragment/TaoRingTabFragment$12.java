/*
 * Runnable run once a ring download is done: it resets the adapter's download state to 0, then
 * looks for the downloaded file in the ring directory and, if it exists, opens a
 * SetLocalRingDialog for it. The dialog's listener sends set failures to hintSetLocalRingFaild and
 * turns each success type into an analytics code for mDownloadingItem.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetLocalRingDialog.SetLocalRingListener;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.utility.LogUtil;

import java.io.File;

class TaoRingTabFragment$12
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final RingResAdapter adapter;

  TaoRingTabFragment$12(TaoRingTabFragment paramTaoRingTabFragment, RingResAdapter paramRingListAdapter)
  {
    this.fragment = paramTaoRingTabFragment;
    this.adapter = paramRingListAdapter;
  }

  @Override
  public void run()
  {
    this.adapter.setDownloadState(0);
    String str = this.fragment.mMusicItem.getFileName();
    StoragePaths.getInstance();
    // The path is a plain join of the ring directory and the item's file name with no separator
    // added, so the directory string decides where the file is looked for.
    String str1 = StoragePaths.getRingDir() + str;
    if (new File(str1).exists())
    {
      this.fragment.mSetLocalRingDlg = new SetLocalRingDialog(this.fragment.mActivity, this.fragment, 102, this.fragment.mDownloadingItem, str1, str, this.fragment.mHandler, this.fragment);
      // The listener is assigned before show(), so any result from the visible dialog reaches it.
      this.fragment.mSetLocalRingDlg.listener = new SetLocalRingListener()
      {
        @Override
        public void onCancelSet()
        {
        }

        @Override
        public void onSetFailed(int paramInt)
        {
          TaoRingTabFragment$12.this.fragment.hintSetLocalRingFaild(paramInt);
        }

        @Override
        public void onSetSuccess(int paramInt)
        {
          // Success types 1 and 4 both report "104", type 2 reports "105" and type 3 reports
          // "106"; any other type reports nothing.
          switch (paramInt)
          {
          default:
            return;
          case 1:
          case 4:
            TaoRingTabFragment$12.this.fragment.analyse(TaoRingTabFragment$12.this.fragment.mDownloadingItem, "104");
            return;
          case 2:
            TaoRingTabFragment$12.this.fragment.analyse(TaoRingTabFragment$12.this.fragment.mDownloadingItem, "105");
            return;
          case 3:
            TaoRingTabFragment$12.this.fragment.analyse(TaoRingTabFragment$12.this.fragment.mDownloadingItem, "106");
            return;
          }
        }
      };
      this.fragment.mSetLocalRingDlg.show();
      ((HomeTabFragmentActivity)this.fragment.mActivity).onDialogShown();
    }
    else
    {
      LogUtil.log("ringdev", "不应该到这里，这是一个BUG");
    }
  }
}
