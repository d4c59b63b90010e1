/*
 * Posted from onDownloadStarted. If an adapter exists, it sets the adapter's progress to 0 of 0
 * and its download state to 1. onDownLoadCtrl treats state 1 as downloading and pauses on the next
 * tap.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.LogUtil;

class FriendsDynamicEntity$9 implements Runnable {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$9(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void run()
    {
        // The adapter can be null when no list has been bound yet, so the update is skipped rather
        // than failing.
        if(this$0.mAdapter != null)
        {
            this$0.mAdapter.updateDownloadProgress(0, 0);
            LogUtil.log("XXXXX", "onDownloadRingring\u8BBE\u7F6E\u4E3ADOWNLOAD_LOADING");
            this$0.mAdapter.setDownloadState(1);
        }
    }
}
