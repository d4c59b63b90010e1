package com.iflytek.ui.viewentity;

import com.iflytek.cache.FriendsListCache;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;

/**
 * The Tencent friends listener: with the friends, tells the success (FriendsDynamicEntity$6$1),
 * keeps them and asks their dynamics; without, tells the failure (FriendsDynamicEntity$6$3).
 */
class FriendsDynamicEntity$6 implements WeiboFriendsListener {
    final FriendsDynamicEntity this$0;

    FriendsDynamicEntity$6(FriendsDynamicEntity friendsdynamicentity) {
        this$0 = friendsdynamicentity;
    }

	@Override
	public void onGetFriendsSuccess(String wbId, int totalSize, WeiboFriends friendsList) {
		this$0.mUIHandler.postEvent(new FriendsDynamicEntity$6$1(this));
		FriendsListCache.saveFriends("list_type_tencfds", friendsList);
		this$0.requestDymList(friendsList);
	}

	@Override
	public void onGetFriendsFailed(String wbId, String errorDesc) {
		this$0.mUIHandler.postEvent(new FriendsDynamicEntity$6$3(this));
	}
}
