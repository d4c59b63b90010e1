package com.iflytek.http.protocol;

/**
 * Makes and starts the handles of requests whose listeners take statistics (HttpResponseListener
 * or VolleyResponseListener). send(request, listener) gives a prepared handle (call execute());
 * with a third argument (the text, or the parameters to pack, or null for the request's own
 * text) the handle is started at once.
 */
public final class HttpRequestSender
{
    private HttpRequestSender()
    {
    }

    @SuppressWarnings("unchecked")
    public static RequestHandle send(BaseRequest request, HttpResponseListener<? extends BaseResult> listener)
    {
        RequestHandle handle = request.getHandle();
        handle.prepare(request.getPostContent(),
                StatListeners.adapt((HttpResponseListener<BaseResult>) listener, StatListeners.newStat(request)),
                request.getRequestTypeId());
        return handle;
    }

    @SuppressWarnings("unchecked")
    public static RequestHandle send(BaseRequest request, HttpResponseListener<? extends BaseResult> listener, Object body)
    {
        RequestHandle handle = request.getHandle();
        handle.start(StatListeners.body(request, body),
                StatListeners.adapt((HttpResponseListener<BaseResult>) listener, StatListeners.newStat(request)),
                request.getRequestTypeId());
        return handle;
    }

    public static RequestHandle sendRequest(BaseRequest request, HttpResponseListener<? extends BaseResult> listener, Object body)
    {
        return send(request, listener, body);
    }

    /** Sends the request's own text and starts it; the listener is told requestType. */
    @SuppressWarnings("unchecked")
    public static RequestHandle send(BaseRequest request, HttpResponseListener<? extends BaseResult> listener, int requestType)
    {
        RequestHandle handle = request.getHandle();
        handle.start(request.getPostContent(),
                StatListeners.adapt((HttpResponseListener<BaseResult>) listener, StatListeners.newStat(request)),
                requestType);
        return handle;
    }

    public static RequestHandle postRequest(BaseRequest request, HttpResponseListener<? extends BaseResult> listener, Object body)
    {
        return send(request, listener, body);
    }

    public static RequestHandle send(BaseRequest request, VolleyResponseListener listener)
    {
        RequestHandle handle = request.getHandle();
        handle.prepare(request.getPostContent(), StatListeners.adapt(listener, StatListeners.newStat(request)),
                request.getRequestTypeId());
        return handle;
    }

    public static RequestHandle send(BaseRequest request, VolleyResponseListener listener, Object body)
    {
        RequestHandle handle = request.getHandle();
        handle.start(StatListeners.body(request, body), StatListeners.adapt(listener, StatListeners.newStat(request)),
                request.getRequestTypeId());
        return handle;
    }

    public static RequestHandle sendRequest(BaseRequest request, VolleyResponseListener listener, Object body)
    {
        return send(request, listener, body);
    }
}
