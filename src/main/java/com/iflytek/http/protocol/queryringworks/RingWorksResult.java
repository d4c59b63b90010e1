package com.iflytek.http.protocol.queryringworks;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of ring works (a user's works, set history, liked works...).
 */
public class RingWorksResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<RingResItem> mResItems = new ArrayList<RingResItem>();

    public int size()
    {
        return mResItems == null ? 0 : mResItems.size();
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    /** Takes the paging of the next page and appends its works. */
    public void mergeInfo(RingWorksResult next)
    {
        if (next == null)
        {
            return;
        }
        merge(next);
        if (next.mResItems != null)
        {
            if (mResItems == null)
            {
                mResItems = new ArrayList<RingResItem>();
            }
            mResItems.addAll(next.mResItems);
        }
    }
}
