/*
 * Builds the request for one page of the logged-in user's stored rings on the change-ring screen,
 * paging with the px cursor of the last loaded result.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizringbase.store.request.QueryUserStoreRingReqParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：我收藏的铃声
 */
public class CollectRingLoader extends ChangeRingPresenter {

    public CollectRingLoader(Context context, int setMode, StatsEntryInfo statsEntryInfo) {
        super(context, setMode, statsEntryInfo);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        // The user id is read on each request, so after an account switch the next page asks for
        // the new user.
        return QueryUserStoreRingReqParams.create(UserMgr.getInstance().getUsId(), px);
    }
}
