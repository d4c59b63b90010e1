package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a user's activity (the news items of the works the user made, liked or set).
 */
public class QueryUserActivityResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private List<FriendsDymInfo> mDymList = new ArrayList<FriendsDymInfo>();

    public void addItem(FriendsDymInfo item)
    {
        if (item != null)
        {
            mDymList.add(item);
        }
    }

    public List<FriendsDymInfo> getDymList()
    {
        return mDymList;
    }

    public int size()
    {
        return mDymList.size();
    }

    /** One item fewer in all (after one was removed by the user). */
    public void decreaseTotal()
    {
        if (total > 0)
        {
            total--;
        }
    }

    /** Takes the paging of the next page and appends its items. */
    public void mergeInfo(QueryUserActivityResult next)
    {
        if (next == null)
        {
            return;
        }
        merge(next);
        mDymList.addAll(next.mDymList);
    }
}
