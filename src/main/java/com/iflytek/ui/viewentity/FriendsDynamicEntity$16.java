package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.WeiboShareHelper;

/**
 * Outcome of a Weibo invite of a friend (type "2" Tencent, "3" Sina): success shows the platform's
 * success text (FriendsDynamicEntity$16$4), failure closes the wait dialog with the bind failure
 * text.
 */
class FriendsDynamicEntity$16 implements WeiboShareHelper.InviteResultListener {
    final FriendsDynamicEntity this$0;
    final String val$type;
    final WeiboFriend val$selectFriend;

    FriendsDynamicEntity$16(FriendsDynamicEntity friendsdynamicentity, String type, WeiboFriend friend) {
        this$0 = friendsdynamicentity;
        val$type = type;
        val$selectFriend = friend;
    }

	@Override
	public void onInviteSuccess() {
		this$0.mUIHandler.postEvent(new FriendsDynamicEntity$16$4(this));
	}

	@Override
	public void onInviteFailed(String errorDesc) {
		this$0.mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				this$0.dismissWaitDialog();
				String name = "3".equals(val$type == null ? null : val$type.trim())
						? this$0.mContext.getString(R.string.wb_sina)
						: this$0.mContext.getString(R.string.wb_tencent);
				this$0.toast(String.format(this$0.mContext.getString(R.string.wb_bind_fail), name));
			}
		});
	}
}
