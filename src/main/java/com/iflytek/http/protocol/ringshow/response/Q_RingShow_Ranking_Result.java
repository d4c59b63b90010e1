package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a ranking of ring shows (sindex: the server's index to ask the next page from),
 * with the ids of the shows held.
 */
public class Q_RingShow_Ranking_Result extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public String mSindex;
    public ArrayList<RingShowItem> mRingShowList = new ArrayList<RingShowItem>();
    public List<String> mIds = new ArrayList<String>();

    public int size()
    {
        return mRingShowList == null ? 0 : mRingShowList.size();
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    /** Inserts item at index (appends when index is out of range), and its id. */
    public void addRingShow(RingShowItem item, int index)
    {
        if (item == null)
        {
            return;
        }
        if (mRingShowList == null)
        {
            mRingShowList = new ArrayList<RingShowItem>();
        }
        if (index < 0 || index > mRingShowList.size())
        {
            mRingShowList.add(item);
        }
        else
        {
            mRingShowList.add(index, item);
        }
        if (mIds != null && item.id != null)
        {
            mIds.add(item.id);
        }
    }

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        if (newer instanceof Q_RingShow_Ranking_Result)
        {
            Q_RingShow_Ranking_Result next = (Q_RingShow_Ranking_Result) newer;
            mSindex = next.mSindex;
            if (next.mRingShowList != null)
            {
                for (RingShowItem item : next.mRingShowList)
                {
                    if (item != null && (item.id == null || !mIds.contains(item.id)))
                    {
                        addRingShow(item, -1);
                    }
                }
            }
        }
    }
}
