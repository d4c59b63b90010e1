/*
 * Builds the POST body of the text category list query. The start index goes through the inherited
 * setStart and getStart, the count is 50 unless setCount changes it, and BusinessLogicalProtocol
 * packs both. QueryTextCategoryListHandler handles the reply.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * Asks the text categories (of example texts), count of them from the start index.
 */
public class QueryTextCategoryListRequest extends HasCacheRequest
{
    public static final int DEFAULT_COUNT = 50;

    private int mCount = DEFAULT_COUNT;

    public QueryTextCategoryListRequest()
    {
        _requestName = "querytextcategorylist";
        _requestTypeId = RequestTypeId.QUERY_TEXT_CATEGORY_LIST_RING;
    }

    public void setStartIndex(int start)
    {
        // Only forwards to the inherited setStart, which getPostContent reads back with getStart.
        setStart(start);
    }

    public int getCount()
    {
        return mCount;
    }

    public void setCount(int count)
    {
        mCount = count;
    }

    /** The id the request's listener and wait dialog know it by. */
    public int getTaskId()
    {
        // The task id is the request type id, QUERY_TEXT_CATEGORY_LIST_RING.
        return getRequestTypeId();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addIntParam("start", getStart());
        // The count is sent as set: setCount(20) sends count 20.
        params.addIntParam("count", mCount);
        return new BusinessLogicalProtocol().packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryTextCategoryListHandler();
    }
}
