/*
 * Maps the OptModel calls onto two singletons. Lookups of cached opt nodes and ring status go to
 * OptAndRingStatusManager, while requests go to DataRequestHelper with this bridge as the
 * listener. Request results are forwarded to at most one registered listener of each kind and are
 * dropped while none is registered.
 */
package com.iflytek.business.impl;

import com.iflytek.business.contract.OptContracts.OptModel;
import com.iflytek.business.contract.QueryOptContracts.OptInfoListener;
import com.iflytek.business.contract.QueryOptContracts.RingStatusListener;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;

public final class PresenterModelBridge implements OptModel, RingStatusListener, OptInfoListener {

    /**
     * Single slot per kind: adding a listener replaces the previous one instead of adding to a
     * list.
     */
    private OptInfoListener optInfoListener;
    private RingStatusListener statusListener;

    @Override
    public final void addOptListener(OptInfoListener listener) {
        optInfoListener = listener;
    }

    @Override
    public final void addQueryListener(RingStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public final OptNodeV5 queryOptNode(String tag) {
        return OptAndRingStatusManager.getInstance().getOptNode(tag);
    }

    @Override
    public final void cancelQuery(String tag) {
        // Starts an opt info request rather than cancelling anything, passing this bridge as the
        // callback.
        DataRequestHelper.getInstance().requestOptInfo(tag, this);
    }

    @Override
    public final QueryUserRingStatusResultV5 queryUserRingStatus(String tag) {
        return OptAndRingStatusManager.getInstance().getRingStatusByTag(tag);
    }

    @Override
    public final void loadOptInfo(String tag) {
        // Starts a business status request, not an opt info request, with this bridge as the
        // callback.
        DataRequestHelper.getInstance().requestBizStatus(tag, this);
    }

    @Override
    public final void onNetworkError(boolean isBiz) {
        // The null check drops status results that arrive before addQueryListener has been called.
        if (statusListener != null)
            statusListener.onNetworkError(isBiz);
    }

    @Override
    public final void onUserRingStatus(QueryUserRingStatusResultV5 state) {
        if (statusListener != null)
            statusListener.onUserRingStatus(state);
    }

    //**************************************callback**************************************

    @Override
    public final void onQueryOptInfoFailed(boolean flag) {
        // Forwards the flag as received.
        if (optInfoListener != null)
            optInfoListener.onQueryOptInfoFailed(flag);
    }

    @Override
    public final void onQueryOptInfoSuccess(OptNodeV5 opt, String tag) {
        if (optInfoListener != null)
            optInfoListener.onQueryOptInfoSuccess(opt, tag);
    }
}
