package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;

/**
 * A page of the rings of a chart. Merging the next page takes its paging state only: the chart's
 * page appends the next page's rings itself.
 */
public class RankTopResResult extends QueryRankOrColumnResResult
{
    private static final long serialVersionUID = 1L;

    @Override
    public void merge(BasePageResult result)
    {
        int size = mResItems.size();
        super.merge(result);
        mResItems.subList(size, mResItems.size()).clear();
    }
}
