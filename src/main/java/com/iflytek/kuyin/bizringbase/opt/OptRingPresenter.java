/*
 * Reuses AbstractRingPresenter's ring actions for single rings. It supplies no request parameters
 * and exposes a list held here, which starts empty.
 */
package com.iflytek.kuyin.bizringbase.opt;

import android.content.Context;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单首铃声操作弹框（OptRingDialog）的 presenter：沿用铃声列表的设彩铃、设本地铃声、下载操作，
 * 自身没有要分页请求的列表。
 */
public class OptRingPresenter extends AbstractRingPresenter<IRingListView> {

    /**
     * getRingResItems returns this list as is, so the base presenter sees any changes made to it.
     */
    public List<RingResItem> mRingResItems = new ArrayList<>();

    public OptRingPresenter(Context context, IRingListView view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    /**
     * No list is asked of the server: null sends no request.
     */
    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        return null;
    }

    @Override
    public List<RingResItem> getRingResItems() {
        return mRingResItems;
    }
}
