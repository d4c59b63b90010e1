package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the recommended apps.
 */
public class QueryAppListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private List<AppItem> mAppList = new ArrayList<AppItem>();

    public void addAppItem(AppItem item)
    {
        if (item != null)
        {
            mAppList.add(item);
        }
    }

    public List<AppItem> getAppList()
    {
        return mAppList;
    }

    public boolean isEmpty()
    {
        return mAppList.isEmpty();
    }

    /** Takes the paging of the next page and appends its apps. */
    public void mergeResult(QueryAppListResult next)
    {
        if (next == null)
        {
            return;
        }
        merge(next);
        mAppList.addAll(next.mAppList);
    }
}
