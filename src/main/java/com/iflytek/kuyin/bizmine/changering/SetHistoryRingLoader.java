/*
 * Builds the request for one page of the rings the user has set before; only the paging cursor is
 * sent, 0 for the first page or when nothing has loaded yet, otherwise the px of the last result.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.content.Context;

import com.iflytek.ringres.changeringlist.request.QueryRingSetHistoryParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：设置过的铃声
 */
public class SetHistoryRingLoader extends ChangeRingPresenter {

    public SetHistoryRingLoader(Context context, int setMode, StatsEntryInfo statsEntryInfo) {
        super(context, setMode, statsEntryInfo);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        return QueryRingSetHistoryParams.create(px);
    }
}
