/*
 * Change-ring page of rings the user has set before; it needs login.
 */
package com.iflytek.ringres.changeringlist;

import android.os.Bundle;

import com.iflytek.ringres.changeringlist.request.QueryRingSetHistoryParams;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：设置过的铃声
 */
public class ChangeRingBySetHistoryFragment extends AbstractChangeRingListFragment {

    public static ChangeRingBySetHistoryFragment getInstance(Bundle arguments) {
        return withArguments(new ChangeRingBySetHistoryFragment(), arguments);
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public AbsPBRequestParams createPageRequest(long px) {
        // The request carries no user id, only the cursor; a cursor of 0 asks for the first page.
        return QueryRingSetHistoryParams.create(px);
    }
}
