package com.iflytek.http.protocol;

/**
 * A request of the community module, paged by number: page number (from 0) and page size.
 */
public abstract class CommunityProtocolRequest extends BaseRequest
{
    protected int mPageNo = 0;
    protected int mPageSize = 0;

    public int getPageNo()
    {
        return mPageNo;
    }

    public void setPageNo(int pageNo)
    {
        mPageNo = pageNo;
    }

    public void setPageIndex(int pageIndex)
    {
        mPageNo = pageIndex;
    }

    public int getPageSize()
    {
        return mPageSize;
    }

    public void setPageSize(int pageSize)
    {
        mPageSize = pageSize;
    }
}
