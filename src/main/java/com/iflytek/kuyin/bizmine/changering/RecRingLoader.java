/*
 * Builds the request for one page of recommended rings; it carries only the paging cursor, which
 * is 0 for the first page and otherwise the px of the last loaded result.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.content.Context;

import com.iflytek.ringres.recommend.request.QueryRecmRingParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：推荐的铃声
 */
public class RecRingLoader extends ChangeRingPresenter {

    public RecRingLoader(Context context, int setMode, StatsEntryInfo statsEntryInfo) {
        super(context, setMode, statsEntryInfo);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        return QueryRecmRingParams.create(px);
    }
}
