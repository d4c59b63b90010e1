/*
 * Runs on the UI thread after onDownloadCompleted, which posts it only when the adapter,
 * mMusicItem and mActivity are all non-null. It sets the row's download state back to 0 and
 * redraws the list. It then looks for the saved file and, if the file exists, offers to set it as
 * a local ring through SetLocalRingDialog.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.LogUtil;

import java.io.File;

class FriendsDynamicEntity$14 implements Runnable {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$14(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void run()
    {
        this$0.mAdapter.setDownloadState(0);
        this$0.mAdapter.notifyDataSetChanged();
        String saveName = this$0.mMusicItem.getFileName();
        // Rebuilds the path from the same directory that startDownload gave WebDownloader, joined
        // with the file name set on mMusicItem there.
        String saveUrl = (new StringBuilder(String.valueOf(DownloadPathHelper.getRingDownloadDir()))).append(saveName)
    			.toString();
        File f = new File(saveUrl);
        if(f.exists())
        {
            // When mIsDownloadQieZi is true the file is kept but no dialog opens. onSetPhoneRing
            // sets the flag to false before each download it starts.
            if(!this$0.mIsDownloadQieZi)
            {
            	// The dialog is kept in mSetLocalRingDlg with 103. That is the request code
            	// onActivityResult checks before passing a chosen contact to this dialog.
            	this$0.mSetLocalRingDlg = new SetLocalRingDialog(this$0.mActivity, null, 103,
            	this$0.mDownloadDymInfo.mResItem, saveUrl, saveName, this$0.mUIHandler, this$0);
            	this$0.mSetLocalRingDlg.show();
            }
        } else
        {
            // Only logs when the file is missing; the user gets no dialog and no message.
            LogUtil.log("jdoe", "\u4E0D\u5E94\u8BE5\u5230\u8FD9\u91CC\uFF0C\u8FD9\u662F\u4E00\u4E2ABUG");
        }
    }
}
