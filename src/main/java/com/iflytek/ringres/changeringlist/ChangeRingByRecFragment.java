/*
 * Change-ring page of recommended rings; it keeps the default needLogin, so it loads without
 * login.
 */
package com.iflytek.ringres.changeringlist;

import android.os.Bundle;

import com.iflytek.ringres.recommend.request.QueryRecmRingParams;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 换铃声：热门（推荐的铃声）
 */
public class ChangeRingByRecFragment extends AbstractChangeRingListFragment {

    public static ChangeRingByRecFragment getInstance(Bundle arguments) {
        return withArguments(new ChangeRingByRecFragment(), arguments);
    }

    @Override
    public AbsPBRequestParams createPageRequest(long px) {
        // The request carries only the page cursor.
        return QueryRecmRingParams.create(px);
    }
}
