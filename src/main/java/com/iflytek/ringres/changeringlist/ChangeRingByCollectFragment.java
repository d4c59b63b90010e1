/*
 * Change-ring page listing the logged-in user's collected rings; it needs login, and each page
 * request carries the current user id and cursor.
 */
package com.iflytek.ringres.changeringlist;

import android.os.Bundle;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizringbase.store.request.QueryUserStoreRingReqParams;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：我收藏的铃声
 */
public class ChangeRingByCollectFragment extends AbstractChangeRingListFragment {

    public static ChangeRingByCollectFragment getInstance(Bundle arguments) {
        return withArguments(new ChangeRingByCollectFragment(), arguments);
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public AbsPBRequestParams createPageRequest(long px) {
        // The user id is read when each request is built, so a login that just happened is used at
        // once.
        return QueryUserStoreRingReqParams.create(UserMgr.getInstance().getUsId(), px);
    }
}
