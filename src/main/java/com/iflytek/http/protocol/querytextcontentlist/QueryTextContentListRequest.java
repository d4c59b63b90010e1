package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * Asks the example texts of a text category (by id), count of them from the start index.
 */
public class QueryTextContentListRequest extends HasCacheRequest
{
    public static final int DEFAULT_COUNT = 20;

    public String mCategoryId;
    private int mCount = DEFAULT_COUNT;

    public QueryTextContentListRequest()
    {
        _requestName = "querytextcontentlist";
        _requestTypeId = RequestTypeId.QUERY_TEXT_CONTENT_LIST_RING;
    }

    /** The category, by the id the category list gave it. */
    public void setName(String categoryId)
    {
        mCategoryId = categoryId;
    }

    public void setStartIndex(int start)
    {
        setStart(start);
    }

    public void setCount(int count)
    {
        mCount = count;
    }

    public int getCount()
    {
        return mCount;
    }

    /** The id the request's listener and wait dialog know it by. */
    public int getTaskId()
    {
        return getRequestTypeId();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("categoryid", mCategoryId);
        params.addIntParam("start", getStart());
        params.addIntParam("count", mCount);
        return new BusinessLogicalProtocol().packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryTextContentListHandler();
    }
}
