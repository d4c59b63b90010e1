/*
 * send builds a DiyRingtoneRequest and stamps a RequestStat with the request type id and start
 * time. It then runs the request through HttpRequestInvoker. The listener stamps the end time and
 * reports to whatever callback is set when the response arrives. Failures report the server's
 * description, or else the network_exception_retry_later text read from the context.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.DiyRingtoneRequest;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;

/**
 * Sends a DiyRingtoneRequest and tells callback its outcome: the result on success, else a text
 * to show (the server's description, or the network error text).
 */
public class DiyRingSender
{
	/**
	 * Read when the response arrives, not when send is called, so setting it to null beforehand
	 * drops the outcome.
	 */
	public DiyRingCallback callback;

	DiyRingSender()
	{
	}

	public void send(Context context, String caller, int type, String packageType, String source)
	{
		final DiyRingtoneRequest request = new DiyRingtoneRequest(caller, type, packageType, source);
		final RequestStat reqStat = new RequestStat();
		reqStat.requestId = String.valueOf(request.getRequestTypeId());
		reqStat.startTime = System.currentTimeMillis();
		// The text is fetched before the request starts, so the listener never needs the context.
		final String networkError = context.getString(R.string.network_exception_retry_later);
		HttpRequestListener listener = new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestType) {
				reqStat.endTime = System.currentTimeMillis();
				// With no callback registered, the result is discarded after the end time is
				// stamped.
				if (callback == null) {
					return;
				}
				if (result != null && result.requestSuccess()) {
					callback.onDiyRingtoneSuccess(requestType, request, result, reqStat);
				} else {
					String desc = result == null ? null : result.getReturnDesc();
					// A missing or blank server description, such as "  ", is replaced by the
					// network error text.
					callback.onDiyTipError(desc == null || desc.trim().length() == 0 ? networkError : desc, reqStat);
				}
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestType, String msg) {
				reqStat.endTime = System.currentTimeMillis();
				if (callback != null) {
					callback.onDiyTipError(networkError, reqStat);
				}
			}
		};
		// A null return from execute is reported at once as a network error, without waiting for
		// the listener.
		if (HttpRequestInvoker.execute(request, listener, request.getPostContent(), context) == null && callback != null) {
			callback.onDiyTipError(networkError, reqStat);
		}
	}
}
