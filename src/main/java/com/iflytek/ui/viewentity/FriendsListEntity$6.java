package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.WeiboShareHelper;

/**
 * Outcome of a Weibo invite of a friend (type "2" Tencent, "3" Sina): success shows the platform's
 * success text (FriendsListEntity$6$4), failure closes the wait dialog with the bind failure text.
 */
class FriendsListEntity$6 implements WeiboShareHelper.InviteResultListener {

	FriendsListEntity$6(FriendsListEntity friendslistentity, String type, WeiboFriend friend) {
		entity = friendslistentity;
		this.type = type;
		this.friend = friend;
	}

	@Override
	public void onInviteSuccess() {
		entity.mUIHandler.postEvent(new FriendsListEntity$6$4(this));
	}

	@Override
	public void onInviteFailed(final String errorDesc) {
		entity.mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				entity.dismissWaitDialog();
				String name = "3".equals(type == null ? null : type.trim())
						? entity.mContext.getString(R.string.wb_sina)
						: entity.mContext.getString(R.string.wb_tencent);
				entity.toast(String.format(entity.mContext.getString(R.string.wb_bind_fail), name));
			}
		});
	}

	final FriendsListEntity entity;
	final String type;
	final WeiboFriend friend;
}
