/*
 * Callback contracts the opt model uses to return the user's ring status or the operation info for
 * a key, or to report that either query failed.
 */
package com.iflytek.business.contract;

import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;

public final class QueryOptContracts {
    public interface RingStatusListener {
        void onUserRingStatus(QueryUserRingStatusResultV5 result);

        void onNetworkError(boolean forUserStatus);
    }

    public interface OptInfoListener {
        void onQueryOptInfoSuccess(OptNodeV5 node, String key);

        void onQueryOptInfoFailed(boolean forUserStatus);
    }
}
