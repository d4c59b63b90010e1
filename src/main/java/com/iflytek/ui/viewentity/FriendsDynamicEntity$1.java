package com.iflytek.ui.viewentity;

/**
 * Marks the playing row a moment after the player started: the adapter gets the playing item and
 * index and redraws.
 */
class FriendsDynamicEntity$1 implements Runnable {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$1(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void run() {
		if (this$0.mAdapter != null) {
			this$0.mAdapter.setPlayItem(this$0.mCurPlayItem);
			this$0.mAdapter.setPlayIndex(this$0.mCurPlayIndex);
			this$0.mAdapter.notifyDataSetChanged();
		}
	}
}
