package com.iflytek.ui.viewentity;

/**
 * Shows the download's progress (bytes so far of the total) in the open row.
 */
class FriendsDynamicEntity$10 implements Runnable {
    final FriendsDynamicEntity this$0;
    final int curSize;
    final int total;

    FriendsDynamicEntity$10(FriendsDynamicEntity friendsdynamicentity, int i, int j) {
        this$0 = friendsdynamicentity;
        curSize = i;
        total = j;
    }

	@Override
	public void run() {
		if (this$0.mAdapter != null) {
			this$0.mAdapter.updateDownloadProgress(curSize, total);
		}
	}
}
