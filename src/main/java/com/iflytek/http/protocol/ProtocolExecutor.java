package com.iflytek.http.protocol;

import com.iflytek.stat.HttpRequestStat;
import com.iflytek.ui.MyApplication;

/**
 * Sends a request through its handler (HttpRequestInvoker) and hands the reply, marked with the
 * caller's tag (BaseResult.getTag), to the listener; a canceled request is heard no more. The
 * cache id names the request for the caller's cache.
 */
public class ProtocolExecutor
{
    public static ProtocolRequestHandler execute(BaseRequest request, final HttpRequestListener listener, String cacheId, final Object tag)
    {
        final ProtocolRequestHandler[] holder = new ProtocolRequestHandler[1];
        HttpRequestListener tagged = new HttpRequestListener()
        {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestType)
            {
                if (holder[0] != null && holder[0].mCanceled)
                    return;
                if (result != null && tag != null)
                    result.setTag(tag);
                listener.onHttpRequestCompleted(result, requestType);
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestType, String msg)
            {
                if (holder[0] != null && holder[0].mCanceled)
                    return;
                listener.onHttpRequestError(errorCode, requestType, msg);
            }
        };
        holder[0] = new ProtocolRequestHandler(send(request, tagged), cacheId);
        return holder[0];
    }

    public static ProtocolRequestHandler execute(BaseRequest request, final BackgroundPoolListener listener, String cacheId, Object tag)
    {
        return execute(request, new HttpRequestListener()
        {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestType)
            {
                listener.onHttpRequestCompleted(result, requestType, (HttpRequestStat) null);
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestType, String msg)
            {
                listener.onHttpRequestError(errorCode, requestType, msg, (HttpRequestStat) null);
            }
        }, cacheId, tag);
    }

    /** Sends the request for a caller that gives its type id (the request's own) and no tag. */
    public static ProtocolRequestHandler execute(BaseRequest request, BackgroundPoolListener listener, int requestTypeId, String cacheId)
    {
        return execute(request, listener, cacheId, null);
    }

    private static BaseRequestHandler send(BaseRequest request, HttpRequestListener listener)
    {
        String postContent = request.getPostContent();
        if (postContent != null)
            return HttpRequestInvoker.execute(request, listener, postContent, MyApplication.getInstance());
        return HttpRequestInvoker.execute(request, listener);
    }
}
