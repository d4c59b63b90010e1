/*
 * Change-ring page listing the rings the logged-in user made; it needs login.
 */
package com.iflytek.ringres.changeringlist;

import android.os.Bundle;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.ringres.myringlist.request.QueryUserDiyRingReqParams;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：我制作的铃声
 */
public class ChangeRingByDiyFragment extends AbstractChangeRingListFragment {

    public static ChangeRingByDiyFragment getInstance(Bundle arguments) {
        return withArguments(new ChangeRingByDiyFragment(), arguments);
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public AbsPBRequestParams createPageRequest(long px) {
        // Passes an empty string as the first argument, along with the current user id and the
        // page cursor.
        return QueryUserDiyRingReqParams.create("", UserMgr.getInstance().getUsId(), px);
    }
}
