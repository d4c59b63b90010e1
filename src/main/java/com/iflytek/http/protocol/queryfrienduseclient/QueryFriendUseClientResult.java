package com.iflytek.http.protocol.queryfrienduseclient;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/**
 * The user's weibo friends who use the client.
 */
public class QueryFriendUseClientResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public WeiboFriends mFriends;
}
