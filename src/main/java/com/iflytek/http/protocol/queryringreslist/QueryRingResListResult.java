package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of rings of a category (the older interfaces' ring list).
 */
public class QueryRingResListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private ArrayList<RingResItem> mRingResList = new ArrayList<RingResItem>();

    public void addItem(RingResItem item)
    {
        if (item != null)
        {
            mRingResList.add(item);
        }
    }

    public List<RingResItem> getRingResList()
    {
        return mRingResList;
    }

    public int getRingResListSize()
    {
        return mRingResList.size();
    }

    public boolean isEmpty()
    {
        return mRingResList.isEmpty();
    }

    /** A ring of the list (the ring resource, as this list names it). */
    public static class RingResItem extends com.iflytek.http.protocol.queryringreslist.RingResItem
    {
        private static final long serialVersionUID = 1L;

        public RingResItem()
        {
        }

        public RingResItem(com.iflytek.http.protocol.queryringreslist.RingResItem other)
        {
            super(other);
        }
    }
}
