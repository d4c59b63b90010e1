/*
 * Builds the paged anchor-list query. The start index (set through setStartIndex or setStart) and
 * a count (20 unless setCount changes it) are packed into the post body, and each reply goes to a
 * new QueryAnchorListHandler.
 */
package com.iflytek.http.protocol.queryanchorlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * Asks the anchors (voices texts are spoken in), count of them from the start index.
 */
public class QueryAnchorListRequest extends HasCacheRequest
{
    public static final int DEFAULT_COUNT = 20;

    private int mCount = DEFAULT_COUNT;

    public QueryAnchorListRequest()
    {
        _requestName = "queryanchorlist";
        _requestTypeId = RequestTypeId.QUERY_ANCHOR_LIST_RING;
    }

    /**
     * Only forwards to the inherited setStart, so getPostContent sends this value as start. For
     * example, setStartIndex(40) with the default count asks for 20 anchors from index 40 on.
     */
    public void setStartIndex(int start)
    {
        setStart(start);
    }

    /** The id the request's listener and wait dialog know it by. */
    public int getTaskId()
    {
        return getRequestTypeId();
    }

    public int getCount()
    {
        return mCount;
    }

    public void setCount(int count)
    {
        mCount = count;
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addIntParam("start", getStart());
        params.addIntParam("count", mCount);
        return new BusinessLogicalProtocol().packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryAnchorListHandler();
    }
}
