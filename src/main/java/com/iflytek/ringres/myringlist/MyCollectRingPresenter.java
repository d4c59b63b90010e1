/*
 * Presenter of one user's collected rings, paged by cursor. Deleting a row means un-collecting it,
 * which is allowed only when the queried user id equals the logged-in user's; otherwise no delete
 * request is built. The stats location id is the queried user id, kept in step by setQueryUsid.
 */
package com.iflytek.ringres.myringlist;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.store.RingStorePresenter;
import com.iflytek.kuyin.bizringbase.store.request.QueryUserStoreRingReqParams;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.changeringlist.IRefreshRingView;

/**
 * 一个用户收藏的铃声（分页）；自己的收藏可以取消收藏（即从列表删除）。
 */
public class MyCollectRingPresenter extends MyServerRingPresenter {

    public String mQueryUsid;

    public MyCollectRingPresenter(Context context, StatsEntryInfo statsEntryInfo, IRefreshRingView view,
                                  StatsLocInfo statsLocInfo, String queryUsid) {
        super(context, view, statsLocInfo);
        mStatsEntryInfo = statsEntryInfo;
        mQueryUsid = queryUsid;
        // Uses the queried user id as the location id.
        setLocInfo("0627", "铃声收藏页", mQueryUsid);
    }

    public void setQueryUsid(String queryUsid) {
        mQueryUsid = queryUsid;
        // Updates the location id too, so it stays equal to the queried id as the constructor set
        // it.
        mLocId = queryUsid;
    }

    public boolean isSelfList() {
        // An empty queried id never counts as the user's own list, whatever the login state.
        return !TextUtils.isEmpty(mQueryUsid) && TextUtils.equals(mQueryUsid, UserMgr.getInstance().getUsId());
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        // A refresh starts at the first page; loading more continues from the last reply's cursor.
        return QueryUserStoreRingReqParams.create(mQueryUsid, isRefreshOp || mListResult == null ? 0 : mListResult.px);
    }

    /**
     * 自己的收藏：取消收藏的请求；别人的收藏不能删除
     */
    @Override
    public AbsPBRequestParams getDeleteReqParams(RingResItem ringResItem) {
        // Another user's list gets null, so no delete request is built.
        if (!isSelfList()) {
            return null;
        }
        // The un-collect request of the ring's like button (a StoreRingParams).
        return (AbsPBRequestParams) new RingStorePresenter().getRequestParams(ringResItem, false);
    }

    @Override
    public void deleteSuccessToast(RingResItem ringResItem) {
        // Clears the like flag on the local item so its like state matches the un-collect that
        // just succeeded.
        ringResItem.isLiked = false;
        Toast.makeText(mContext, R.string.lib_view_unstored_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteFailedToast() {
        Toast.makeText(mContext, R.string.lib_view_unstored_failed, Toast.LENGTH_SHORT).show();
    }
}
