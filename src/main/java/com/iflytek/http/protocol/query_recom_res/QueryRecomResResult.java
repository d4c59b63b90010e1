/*
 * Holds recommended rings page by page. merge appends each newer page's rings and takes that
 * page's recm, so the object grows into the whole list loaded so far.
 */
package com.iflytek.http.protocol.query_recom_res;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the rings recommended with a resource (pwks), and the recommendation parameter to
 * send with the next page (recm).
 */
public class QueryRecomResResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<RingResItem> pwks = new ArrayList<RingResItem>();
    public String recm;

    public int size()
    {
        return pwks == null ? 0 : pwks.size();
    }

    public RingResItem get(int index)
    {
        // A negative or out-of-range index gives null rather than an exception.
        return pwks == null || index < 0 || index >= pwks.size() ? null : pwks.get(index);
    }

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        if (newer instanceof QueryRecomResResult)
        {
            QueryRecomResResult next = (QueryRecomResResult) newer;
            // Replaced even when null, so only the latest page's value is kept.
            recm = next.recm;
            if (next.pwks != null)
            {
                if (pwks == null)
                {
                    // pwks is public and may have been set to null, so it is recreated before
                    // appending.
                    pwks = new ArrayList<RingResItem>();
                }
                pwks.addAll(next.pwks);
            }
        }
    }
}
