/*
 * Collected-rings tab of the background-music picker. It reuses BgmPresenter's paging, selection
 * and hand-back. It differs only in requesting the logged-in user's collected rings by user id,
 * and in forcing a login before the first page.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.collect;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizmvdiy.bgm.BgmPresenter;
import com.iflytek.kuyin.bizringbase.store.request.QueryUserStoreRingReqParams;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 配乐选择的收藏页：按页取登录用户收藏的铃声；未登录时先登录，登录后取第一页
 */
public class CollectListPresenter extends BgmPresenter {


    public CollectListPresenter(Context context, int diyType, String source) {
        // No list view is passed at construction, and editOnRelease starts false.
        super(context, null, diyType, source);
    }

    @Override
    public AbsPBRequestParams createRequestParams(long px) {
        // Unlike the base class, this never returns null, so a request is always made once the
        // user is logged in.
        return QueryUserStoreRingReqParams.create(UserMgr.getInstance().getUsId(), px);
    }

    @Override
    public boolean needLogin() {
        // With true here, requestFirstPage shows the empty state and starts a login whenever the
        // user is logged out.
        return true;
    }
}
