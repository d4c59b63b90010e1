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

    /**
     * Appends a next page's rings after the ones already held (items already of this list's kind
     * are kept as they are).
     */
    public void addList(List<? extends com.iflytek.http.protocol.queryringreslist.RingResItem> items)
    {
        if (items == null)
            return;
        for (com.iflytek.http.protocol.queryringreslist.RingResItem item : items)
        {
            addItem(item instanceof RingResItem ? (RingResItem) item : new RingResItem(item));
        }
    }

    /**
     * The ring at an index of the loaded list, or null outside it.
     */
    public RingResItem getRingItem(int index)
    {
        return index >= 0 && index < mRingResList.size() ? mRingResList.get(index) : null;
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
