package com.iflytek.http.protocol;

import com.iflytek.stat.HttpRequestStat;

/**
 * Told the end of a request run by {@link ProtocolExecutor}: its result, or the error that stopped
 * it, with the request's type id and its statistics.
 */
public interface BackgroundPoolListener
{
	void onHttpRequestCompleted(BaseResult result, int requestTypeId, HttpRequestStat stat);

	void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, HttpRequestStat stat);
}
