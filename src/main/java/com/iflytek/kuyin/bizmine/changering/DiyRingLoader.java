/*
 * Builds the request for one page of a user's own made rings, paging with the px cursor of the
 * last loaded result; the user is the id captured at construction or set later, falling back to
 * the logged-in user.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.ringres.myringlist.request.QueryUserDiyRingReqParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：我制作的铃声（切换账号后 setUserId 换成新用户）
 */
public class DiyRingLoader extends ChangeRingPresenter {

    private String mUserId = UserMgr.getInstance().getUsId();

    public DiyRingLoader(Context context, int setMode, StatsEntryInfo statsEntryInfo) {
        super(context, setMode, statsEntryInfo);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        // A null or empty stored id falls back to the current login id at request time.
        return QueryUserDiyRingReqParams.create("", TextUtils.isEmpty(mUserId) ? UserMgr.getInstance().getUsId() : mUserId, px);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
