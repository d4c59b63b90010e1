package com.iflytek.http.protocol;

/**
 * A list reply of the older interfaces that the client keeps in a cache: the cache id the server
 * gives the list, the start index of the items held, how many are held (count) and how many
 * there are (total).
 */
public class HasCacheResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    protected String mCacheId;
    protected int mStart = 0;
    protected int mCount = 0;
    protected int mTotal = 0;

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

    public int getCount()
    {
        return mCount;
    }

    public void setCount(int count)
    {
        mCount = count;
    }

    public int getTotal()
    {
        return mTotal;
    }

    public void setTotal(int total)
    {
        mTotal = total;
    }

    /** More items exist after those held. */
    public boolean hasMore()
    {
        return mStart + mCount < mTotal;
    }
}
