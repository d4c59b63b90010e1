package com.iflytek.ui.viewentity;

/**
 * A like or unlike that failed: the row's like is turned back and the tip shown.
 */
class FriendsDynamicEntity$15 implements Runnable {
    final FriendsDynamicEntity this$0;
    final String failTip;
    final Object extraObj;

    FriendsDynamicEntity$15(FriendsDynamicEntity friendsdynamicentity, String s, Object obj) {
        this$0 = friendsdynamicentity;
        failTip = s;
        extraObj = obj;
    }

	@Override
	public void run() {
		this$0.onSetOrCancelLikeFailed(failTip, extraObj);
	}
}
