/*
 * Builds request type 155, named queryfrienduseclientv2. Its post body is the caller's friend list
 * packed by BusinessLogicalProtocol, and its reply goes to BaseRequestHandlerHelper with a
 * QuerySearchFriendUseClientParser.
 */
package com.iflytek.http.protocol.querysearchfrienduseclient;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.List;

public class QuerySearchFriendUseClientRequest extends BaseRequest
{
    private List<WeiboFriends> mFriendsList;

    public QuerySearchFriendUseClientRequest(List<WeiboFriends> friendslist)
    {
        _requestTypeId = 155;
        _requestName = "queryfrienduseclientv2";
        // Keeps the caller's list reference, so entries added before getPostContent runs are
        // packed too.
        mFriendsList = friendslist;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(_requestName, new QuerySearchFriendUseClientParser());
    }

    @Override
    public String getPostContent()
    {
        BusinessLogicalProtocol lgProtocol = new BusinessLogicalProtocol();
        return lgProtocol.packRequest(mFriendsList);

    }
}
