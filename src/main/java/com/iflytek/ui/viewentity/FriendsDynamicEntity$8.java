package com.iflytek.ui.viewentity;

import com.iflytek.utility.NetworkChecker;

/**
 * The ring to download is known: without a link the setting fails; with the network up the
 * download starts.
 */
class FriendsDynamicEntity$8 implements Runnable {
    final FriendsDynamicEntity this$0;
    final String localPath;

    FriendsDynamicEntity$8(FriendsDynamicEntity friendsdynamicentity, String s) {
        this$0 = friendsdynamicentity;
        localPath = s;
    }

	@Override
	public void run() {
		if (localPath == null || "".equals(localPath.trim())) {
			this$0.toast("设置失败，请稍后再试");
			return;
		}
		if (NetworkChecker.isNetworkAvailable(this$0.mContext)) {
			this$0.startDownload();
		}
	}
}
