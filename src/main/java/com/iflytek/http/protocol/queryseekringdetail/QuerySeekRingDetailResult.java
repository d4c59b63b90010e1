/*
 * Holds one seek-ring question and the answers to it, on top of the paging fields of
 * BasePageResult.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.util.ArrayList;
import java.util.List;

public class QuerySeekRingDetailResult extends BasePageResult
{
    private static final long serialVersionUID = 7180757924731641684L;

    public QueryAskRingListResult.AskRingItem mAskRingItem;
    /**
     * Starts empty, so the parser can append without a null check.
     */
    public List<QueryAskRingListResult.AnswerInfo> mAnswerInfos = new ArrayList<QueryAskRingListResult.AnswerInfo>();
}
