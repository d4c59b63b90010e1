package com.iflytek.http.protocol;

/**
 * A request started by {@link ProtocolExecutor}; cancel() stops it and its listener hears nothing
 * more.
 */
public final class ProtocolRequestHandler
{
	private final RequestHandle mHandle;

	ProtocolRequestHandler(RequestHandle handle)
	{
		mHandle = handle;
	}

	public void cancel()
	{
		mHandle.cancel();
	}
}
