package com.iflytek.http.protocol;

/**
 * A reply that may come from the local cache instead of the server.
 */
public class HasCacheResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private boolean mIsCache = false;
    private long mCacheTime = 0;

    public boolean isCache()
    {
        return mIsCache;
    }

    public void setIsCache(boolean isCache)
    {
        mIsCache = isCache;
    }

    public long getCacheTime()
    {
        return mCacheTime;
    }

    public void setCacheTime(long time)
    {
        mCacheTime = time;
    }
}
