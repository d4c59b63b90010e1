package com.iflytek.http.protocol;

import com.iflytek.stat.HttpRequestStat;
import com.iflytek.stat.ServerInfo;

/**
 * Sends a request and tells a {@link BackgroundPoolListener} its one outcome, with the request's
 * timing in an {@link HttpRequestStat}.
 */
public final class ProtocolExecutor
{
	private ProtocolExecutor()
	{
	}

	/** Sends content (null: the request's own text) under requestTypeId. */
	public static ProtocolRequestHandler execute(BaseRequest request, final BackgroundPoolListener listener,
			int requestTypeId, String content)
	{
		final HttpRequestStat stat = new HttpRequestStat();
		stat.startTime = System.currentTimeMillis();
		RequestHandle handle = request.getHandle();
		handle.start(content != null ? content : request.getPostContent(), new HttpRequestListener()
		{
			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestType, ServerInfo info)
			{
				stat.endTime = System.currentTimeMillis();
				if (listener != null)
				{
					listener.onHttpRequestCompleted(result, requestType, stat);
				}
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestType, String msg, ServerInfo info)
			{
				stat.endTime = System.currentTimeMillis();
				if (listener != null)
				{
					listener.onHttpRequestError(errorCode, requestType, msg, stat);
				}
			}
		}, requestTypeId);
		return new ProtocolRequestHandler(handle);
	}
}
