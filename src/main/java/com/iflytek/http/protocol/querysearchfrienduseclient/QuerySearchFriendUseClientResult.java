package com.iflytek.http.protocol.querysearchfrienduseclient;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends found who use the client, one WeiboFriends per account type searched.
 */
public class QuerySearchFriendUseClientResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public List<WeiboFriends> mFriendsList = new ArrayList<WeiboFriends>();
}
