/*
 * Runs on the UI thread, posted from onError. It sets the adapter's download progress to 0 of 0
 * and its download state to 0. It then toasts one of two message ids, depending on the
 * isConnection flag it was built with.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.LogUtil;

class FriendsDynamicEntity$11 implements Runnable {
    final boolean isConnection;
    final FriendsDynamicEntity this$0;
    
    FriendsDynamicEntity$11(FriendsDynamicEntity friendsdynamicentity, boolean flag) {
        this$0 = friendsdynamicentity;
        isConnection = flag;
    }

	@Override
	public void run()
    {
        this$0.mAdapter.updateDownloadProgress(0, 0);
        LogUtil.log("XXXXX", "onError\u8BBE\u7F6E\u4E3ADOWNLOAD_SELECT");
        this$0.mAdapter.setDownloadState(0);
        // The flag is captured when onError posts this runnable, so the message matches that
        // callback's argument.
        if(isConnection)
        {
            this$0.toast(2131493834, "FriendsDynamicEntity::6");
        } else
        {
            this$0.toast(2131493293, "FriendsDynamicEntity::6");
        }
    }
}
