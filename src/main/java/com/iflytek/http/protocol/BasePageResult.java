package com.iflytek.http.protocol;

/**
 * A reply that holds one page of a list: the page id, index, size, count, the total and whether
 * more pages follow (hasMore: "1" or "true" means yes).
 */
public class BasePageResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String pageId;
    public int pageIndex = 0;
    public int pageSize = 0;
    public int pageCount = 0;
    public int total = 0;
    public String hasMore;
    public String version;

    public String getPageId()
    {
        return pageId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public void setPageIndex(String pageIndex)
    {
        this.pageIndex = toInt(pageIndex, this.pageIndex);
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setPageSize(String pageSize)
    {
        this.pageSize = toInt(pageSize, 0);
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public void setPageCount(String pageCount)
    {
        this.pageCount = toInt(pageCount, 0);
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public void setTotal(String total)
    {
        this.total = toInt(total, 0);
    }

    public String getHasMore()
    {
        return hasMore;
    }

    public void setHasMore(String hasMore)
    {
        this.hasMore = hasMore;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore ? "1" : "0";
    }

    /**
     * More pages follow when the server said so ("1" or "true"), or, when it said nothing, while
     * the page index has not reached the last page of the page count.
     */
    public boolean hasMore()
    {
        if (hasMore != null && hasMore.trim().length() > 0)
        {
            String s = hasMore.trim();
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        }
        return pageCount > 0 && pageIndex + 1 < pageCount;
    }

    /**
     * Reads one entry of a JSON list reply into this result; here the paging members (pgid,
     * page, pgsize, pgcount, total, hasmore) an entry may carry. Subclasses read their entries.
     */
    public void parser(com.alibaba.fastjson.JSONObject item)
    {
        if (item == null)
        {
            return;
        }
        if (item.containsKey("pgid"))
        {
            pageId = item.getString("pgid");
        }
        if (item.containsKey("page"))
        {
            setPageIndex(item.getString("page"));
        }
        if (item.containsKey("pgsize"))
        {
            setPageSize(item.getString("pgsize"));
        }
        if (item.containsKey("pgcount"))
        {
            setPageCount(item.getString("pgcount"));
        }
        if (item.containsKey("total"))
        {
            setTotal(item.getString("total"));
        }
        if (item.containsKey("hasmore"))
        {
            hasMore = item.getString("hasmore");
        }
    }

    /** Takes the paging state of the next page, newer; subclasses append its items. */
    public void merge(BasePageResult newer)
    {
        if (newer == null)
        {
            return;
        }
        super.merge(newer);
        pageId = newer.pageId;
        pageIndex = newer.pageIndex;
        if (newer.pageSize > 0)
        {
            pageSize = newer.pageSize;
        }
        pageCount = newer.pageCount;
        total = newer.total;
        hasMore = newer.hasMore;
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
