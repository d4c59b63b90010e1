package com.iflytek.http.protocol;

import com.iflytek.stat.ServerInfo;

/**
 * Makes the handle of a request whose listener takes the reply in one call (onVolleyResponse):
 * the result (null when the request failed), the request's type id, whether it failed, and what
 * the server said of the request's object. The handle is prepared, not started: call start(),
 * execute(), enqueue() or send() on it. The several factory names are one factory.
 */
public final class ProtocolCallbacks
{
    private ProtocolCallbacks()
    {
    }

    /** Takes the one reply of a request. */
    public interface ResponseListener
    {
        void onVolleyResponse(BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo);
    }

    /** A listener of a handle that tells a ResponseListener. */
    static final class ListenerAdapter implements HttpRequestListener
    {
        private final ResponseListener mListener;

        ListenerAdapter(ResponseListener listener)
        {
            mListener = listener;
        }

        @Override
        public void onHttpRequestCompleted(BaseResult result, int requestType, ServerInfo info)
        {
            if (mListener != null)
            {
                mListener.onVolleyResponse(result, requestType, false, info);
            }
        }

        @Override
        public void onHttpRequestError(int errorCode, int requestType, String msg, ServerInfo info)
        {
            if (mListener != null)
            {
                mListener.onVolleyResponse(null, requestType, true, info);
            }
        }
    }

    /** The request's handle, prepared with its text and type id and a listener telling listener. */
    public static RequestHandle create(BaseRequest request, ResponseListener listener)
    {
        RequestHandle handle = request.getHandle();
        handle.prepare(request.getPostContent(), new ListenerAdapter(listener), request.getRequestTypeId());
        return handle;
    }

    public static RequestHandle build(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle buildRequest(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle createRequest(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle createTask(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle enqueue(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle execute(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle newRequest(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle request(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle send(BaseRequest request, ResponseListener listener)
    {
        return create(request, listener);
    }
}
