package com.iflytek.http.protocol;

/**
 * A reply that holds one page of a list: the page id, index, size, count, the total and whether
 * more pages follow.
 */
public class BasePageResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    protected String mPageId;
    protected int mPageIndex = 0;
    protected int mPageSize = 0;
    protected int mPageCount = 0;
    protected int mTotal = 0;
    protected boolean mHasMore = false;
    public String version;

    public String getPageId()
    {
        return mPageId;
    }

    public void setPageId(String pageId)
    {
        mPageId = pageId;
    }

    public int getPageIndex()
    {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        mPageIndex = pageIndex;
    }

    public void setPageIndex(String pageIndex)
    {
        mPageIndex = toInt(pageIndex, mPageIndex);
    }

    public int getPageSize()
    {
        return mPageSize;
    }

    public void setPageSize(int pageSize)
    {
        mPageSize = pageSize;
    }

    public void setPageSize(String pageSize)
    {
        mPageSize = toInt(pageSize, 0);
    }

    public int getPageCount()
    {
        return mPageCount;
    }

    public void setPageCount(int pageCount)
    {
        mPageCount = pageCount;
    }

    public void setPageCount(String pageCount)
    {
        mPageCount = toInt(pageCount, 0);
    }

    public int getTotal()
    {
        return mTotal;
    }

    public void setTotal(int total)
    {
        mTotal = total;
    }

    public void setTotal(String total)
    {
        mTotal = toInt(total, 0);
    }

    public void setHasMore(boolean hasMore)
    {
        mHasMore = hasMore;
    }

    /** "1" or "true" (any case) means more pages follow. */
    public void setHasMore(String hasMore)
    {
        mHasMore = hasMore != null && ("1".equals(hasMore.trim()) || "true".equalsIgnoreCase(hasMore.trim()));
    }

    /**
     * More pages follow when the server said so, or when the page index has not reached the
     * last page of the page count.
     */
    public boolean hasMore()
    {
        return mHasMore || (mPageCount > 0 && mPageIndex + 1 < mPageCount);
    }

    /** Takes the paging state of the next page, newer; subclasses append its items. */
    public void merge(BasePageResult newer)
    {
        if (newer == null)
        {
            return;
        }
        super.merge(newer);
        mPageId = newer.mPageId;
        mPageIndex = newer.mPageIndex;
        if (newer.mPageSize > 0)
        {
            mPageSize = newer.mPageSize;
        }
        mPageCount = newer.mPageCount;
        mTotal = newer.mTotal;
        mHasMore = newer.mHasMore;
    }

    protected static int toInt(String s, int def)
    {
        if (s == null)
        {
            return def;
        }
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }
}
