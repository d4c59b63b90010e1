package com.iflytek.http.protocol;

import com.iflytek.stat.RequestStat;

/**
 * Takes the one reply of a request with its statistics: the result (null when the request
 * failed), the request's type id and whether it failed.
 */
public interface VolleyResponseListener
{
    void onVolleyResponse(BaseResult result, int requestId, boolean failed, RequestStat stat);
}
