package com.iflytek.ui.viewentity;

/**
 * The love-person dynamics request failed: handled as a reply without a result.
 */
class FriendsDynamicEntity$17$1 implements Runnable {
    final FriendsDynamicEntity$17 this$1;
    final int failedType;

    FriendsDynamicEntity$17$1(FriendsDynamicEntity$17 friendsdynamicentity_17, int i) {
        this$1 = friendsdynamicentity_17;
        failedType = i;
    }

	@Override
	public void run() {
		this$1.this$0.stopTimer(failedType);
		this$1.this$0.onQueryEnjoyUserDymListResult(null);
	}
}
