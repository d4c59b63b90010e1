package com.iflytek.http.protocol.searchprogresource;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of ring search results: the rings matching the key word (matchcount of them in all) and
 * the related ones.
 */
public class SearchRingResResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private ArrayList<RingResItem> mMatchList = new ArrayList<RingResItem>();
    private ArrayList<RingResItem> mRelateList = new ArrayList<RingResItem>();
    private int mMatchCount;
    private String mKeyWord;

    public void addMatchItem(RingResItem item)
    {
        if (item != null)
        {
            mMatchList.add(item);
        }
    }

    public void addRelateItem(RingResItem item)
    {
        if (item != null)
        {
            mRelateList.add(item);
        }
    }

    public ArrayList<RingResItem> getMatchList()
    {
        return mMatchList;
    }

    public ArrayList<RingResItem> getRelateList()
    {
        return mRelateList;
    }

    /** The matching rings, then the related ones. */
    public List<RingResItem> getResList()
    {
        ArrayList<RingResItem> all = new ArrayList<RingResItem>(mMatchList);
        all.addAll(mRelateList);
        return all;
    }

    public int getMatchCount()
    {
        return mMatchCount;
    }

    /** A count that is no number counts 0. */
    public void setMatchCount(String count)
    {
        mMatchCount = toInt(count, 0);
    }

    public String getKeyWord()
    {
        return mKeyWord;
    }

    public void setKeyWord(String keyWord)
    {
        mKeyWord = keyWord;
    }

    /** Takes the paging of the next page and appends its rings. */
    public void mergeResult(SearchRingResResult next)
    {
        if (next == null)
        {
            return;
        }
        merge(next);
        mMatchList.addAll(next.mMatchList);
        mRelateList.addAll(next.mRelateList);
    }
}
