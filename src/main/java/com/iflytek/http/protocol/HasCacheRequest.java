package com.iflytek.http.protocol;

/**
 * A request of the older interfaces whose list replies are kept in a cache, asked from a start
 * index.
 */
public abstract class HasCacheRequest extends BaseRequest
{
    protected int mStart = 0;

    public int getStart()
    {
        return mStart;
    }

    public void setStart(int start)
    {
        mStart = start;
    }
}
