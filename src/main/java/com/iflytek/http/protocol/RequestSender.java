package com.iflytek.http.protocol;

/**
 * The same as HttpRequestSender under the names the screens use: build, create, createRequest,
 * createTask, enqueue and send(request, listener) give a prepared handle (call start(),
 * execute(), enqueue() or send() on it); send and sendRequest with a third argument (the text,
 * the parameters to pack, or null for the request's own text) start it at once.
 */
public final class RequestSender
{
    private RequestSender()
    {
    }

    public static RequestHandle create(BaseRequest request, VolleyResponseListener listener)
    {
        return HttpRequestSender.send(request, listener);
    }

    public static RequestHandle build(BaseRequest request, VolleyResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle createRequest(BaseRequest request, VolleyResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle createTask(BaseRequest request, VolleyResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle enqueue(BaseRequest request, VolleyResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle send(BaseRequest request, VolleyResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle sendRequest(BaseRequest request, VolleyResponseListener listener)
    {
        return create(request, listener);
    }

    public static RequestHandle send(BaseRequest request, VolleyResponseListener listener, Object body)
    {
        return HttpRequestSender.send(request, listener, body);
    }

    public static RequestHandle send(BaseRequest request, HttpResponseListener<? extends BaseResult> listener, Object body)
    {
        return HttpRequestSender.send(request, listener, body);
    }

    public static RequestHandle sendRequest(BaseRequest request, VolleyResponseListener listener, Object body)
    {
        return HttpRequestSender.send(request, listener, body);
    }
}
