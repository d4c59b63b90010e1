package com.iflytek.http.protocol;

/**
 * A request of the older interfaces whose list replies are kept in a cache, asked from a start
 * index.
 */
public abstract class HasCacheRequest extends BaseRequest
{
    protected int mStart = 0;
    protected String mCacheId;

    /** The id the server keeps the list under (given with its first page). */
    public String getCacheId()
    {
        return mCacheId;
    }

    public void setCacheId(String cacheId)
    {
        mCacheId = cacheId;
    }

    public int getStart()
    {
        return mStart;
    }

    public void setStart(int start)
    {
        mStart = start;
    }
}
