/*
 * Posted through runOnUiThread from onSdcardSpaceError, and only when an adapter exists. It sets
 * the adapter's progress to 0 of 0 and its download state to 0, then toasts this error's message
 * id.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.LogUtil;

class FriendsDynamicEntity$12 implements Runnable {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$12(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void run()
    {
        this$0.mAdapter.updateDownloadProgress(0, 0);
        LogUtil.log("XXXXX", "onSdcardSpaceError\u8BBE\u7F6E\u4E3ADOWNLOAD_SELECT");
        this$0.mAdapter.setDownloadState(0);
        this$0.toast(2131493612, "FriendsDynamicEntity::8");
    }
}
