package com.iflytek.http.protocol.cache;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * Asks the server for more items of a list it keeps under a cache id (a list reply that carried
 * a cacheid): count items from the start index. The cache type tells how the reply is read.
 */
public class CacheRequest extends HasCacheRequest
{
    /** The kinds of cached lists. */
    public enum CacheType
    {
        CATEGORY, ANCHOR, TEXT_CATEGORY
    }

    private final CacheType mCacheType;
    private int mCount = 0;

    public CacheRequest(CacheType type, String cacheId)
    {
        _requestName = "querycache";
        _requestTypeId = RequestTypeId.CACHE_REQUEST_ID;
        mCacheType = type;
        setCacheId(cacheId);
    }

    public CacheType getCacheType()
    {
        return mCacheType;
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
        params.addStringParam("cacheid", getCacheId());
        params.addIntParam("start", getStart());
        params.addIntParam("count", mCount);
        return new BusinessLogicalProtocol().packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new CacheRequestHandler(mCacheType);
    }
}
