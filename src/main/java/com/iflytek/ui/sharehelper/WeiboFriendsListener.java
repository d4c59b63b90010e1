package com.iflytek.ui.sharehelper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/**
 * Told the friends of a Weibo account (wbId): all of them (totalSize) at once, or why they could
 * not be had.
 */
public interface WeiboFriendsListener
{
    void onGetFriendsSuccess(String wbId, int totalSize, WeiboFriends friendsList);

    void onGetFriendsFailed(String wbId, String errorDesc);
}
