package com.iflytek.ui.viewentity;

import com.iflytek.cache.FriendsListCache;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

/**
 * The Sina friends listener: with the friends, tells the success (FriendsDynamicEntity$7$1),
 * keeps them and asks their dynamics; without, tells the failure (FriendsDynamicEntity$7$3).
 */
class FriendsDynamicEntity$7 implements WeiboFriendsListener {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$7(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void onGetFriendsSuccess(String wbId, int totalSize, WeiboFriends friendsList) {
		this$0.mUIHandler.postEvent(new FriendsDynamicEntity$7$1(this));
		FriendsListCache.saveFriends("list_type_sinafds", friendsList);
		this$0.requestDymList(friendsList);
	}

	@Override
	public void onGetFriendsFailed(String wbId, String errorDesc) {
		this$0.mUIHandler.postEvent(new FriendsDynamicEntity$7$3(this));
	}
}
