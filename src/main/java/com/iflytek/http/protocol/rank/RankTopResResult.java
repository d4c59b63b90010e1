package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.rankorcolumnres.QueryRankOrColumnResResult;

/**
 * A page of the rings of a chart.
 */
public class RankTopResResult extends QueryRankOrColumnResResult
{
    private static final long serialVersionUID = 1L;
}
