/*
 * Shows the ring shows the signed-in user stored, reusing a user's ring show list and always
 * opening it as the owner.
 */
package com.iflytek.ui.ringshow;

import android.os.Bundle;

import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowStoredListRequest;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.viewentity.UserRingShowWorkFragment;

/**
 * 我的收藏 / MV: the ring shows the user stored, listed as the ring shows of a user's page.
 */
public class RingShowStoreFragment extends UserRingShowWorkFragment {

    public static RingShowStoreFragment newInstance(BindInfo account, String loc) {
        RingShowStoreFragment fragment = new RingShowStoreFragment();
        Bundle args = new Bundle();
        args.putSerializable("account", account);
        // Always marked as the user's own page.
        args.putBoolean("isme", true);
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ProtocolRequest createRequest(int pageIndex) {
        // Without an account there is no user id to ask for, so null is returned.
        return mAccount != null ? new RingShowStoredListRequest(mAccount.mId) : null;
    }

    /** The page is entered (statistics). */
    public void analyseEnter() {
        // Reports the location followed by "|MV" as the entry point.
        StatHelper.getInstance().report(mLoc + "|MV", "", "MV", "", "", "", "1", 0, null);
    }
}
