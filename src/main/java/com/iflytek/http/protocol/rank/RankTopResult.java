package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the charts. A reply may say its data did not change since the version the client
 * sent (nochange "1"): the client then keeps showing its cached charts. The charts are refreshed
 * once they are older than UPDATE_INTERVAL.
 */
public class RankTopResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    /** One hour. */
    public static final long UPDATE_INTERVAL = 60L * 60L * 1000L;

    public List<RankTop> tops = new ArrayList<RankTop>();
    public String nochange;
    private long mLoadTime = System.currentTimeMillis();

    public boolean isEmpty()
    {
        return tops == null || tops.isEmpty();
    }

    /** The server said the charts did not change: keep the cached ones. */
    public boolean needShowCacheData()
    {
        return "1".equals(nochange);
    }

    /**
     * Whether the charts should be asked again now: always without checkTime, else once they are
     * older than UPDATE_INTERVAL (then the load time restarts).
     */
    public boolean updateList(boolean checkTime)
    {
        long now = System.currentTimeMillis();
        if (!checkTime || now - mLoadTime > UPDATE_INTERVAL)
        {
            mLoadTime = now;
            return true;
        }
        return false;
    }

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        if (newer instanceof RankTopResult && ((RankTopResult) newer).tops != null)
        {
            if (tops == null)
            {
                tops = new ArrayList<RankTop>();
            }
            tops.addAll(((RankTopResult) newer).tops);
        }
    }
}
