package com.iflytek.http.protocol;

/**
 * A request sent by ProtocolExecutor: cancel() drops it, and its listener hears nothing more.
 */
public class ProtocolRequestHandler
{
    private final BaseRequestHandler mHandler;
    private final String mCacheId;
    volatile boolean mCanceled = false;

    ProtocolRequestHandler(BaseRequestHandler handler, String cacheId)
    {
        mHandler = handler;
        mCacheId = cacheId;
    }

    public String getCacheId()
    {
        return mCacheId;
    }

    public void cancel()
    {
        mCanceled = true;
        if (mHandler != null)
        {
            mHandler.cancel();
        }
    }
}
