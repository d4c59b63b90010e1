package com.iflytek.ringres.ranktop;

import android.content.Context;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.lib.http.params.AbsPBRequestParams;

import java.util.Collections;
import java.util.List;

/**
 * 排行榜一个栏目的铃声（按页）
 */
public class RingRankTopDetailPresenter extends AbstractRingPresenter<IRingListView> {

    public ColRes mColRes;

    public RingRankTopDetailPresenter(Context context, IRingListView view, ColRes colRes, StatsEntryInfo entryInfo) {
        super(context, view, null);
        mColRes = colRes;
        mStatsEntryInfo = entryInfo;
        setLocInfo(null, colRes.nm, colRes.id);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        return QueryColRingsParams.create(mColRes.id, px);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<RingResItem> getRingResItems() {
        if (mListResult != null && mListResult.getList() != null) {
            return (List<RingResItem>) mListResult.getList();
        }
        return Collections.emptyList();
    }
}
