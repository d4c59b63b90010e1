package com.iflytek.http.protocol;

/**
 * Starts requests of the protocol: the request's handle (its own, or one of its interface name
 * and parser) sends the given text, or the request's own text when the caller gives its type id
 * instead, and tells listener the end.
 */
public final class ProtocolRequester
{
    private ProtocolRequester()
    {
    }

    /** Sends content; the listener is told the request's type id. */
    public static RequestHandle send(BaseRequest request, HttpRequestListener listener, String content)
    {
        if (request == null)
        {
            return null;
        }
        RequestHandle handle = request.getHandle();
        handle.start(content, listener, request.getRequestTypeId());
        return handle;
    }

    /** Sends the request's own text; the listener is told requestType. */
    public static RequestHandle send(BaseRequest request, HttpRequestListener listener, int requestType)
    {
        if (request == null)
        {
            return null;
        }
        RequestHandle handle = request.getHandle();
        handle.start(request.getPostContent(), listener, requestType);
        return handle;
    }

    public static RequestHandle sendRequest(BaseRequest request, HttpRequestListener listener, String content)
    {
        return send(request, listener, content);
    }

    public static RequestHandle sendRequest(BaseRequest request, HttpRequestListener listener, int requestType)
    {
        return send(request, listener, requestType);
    }

    public static RequestHandle request(BaseRequest request, HttpRequestListener listener, String content)
    {
        return send(request, listener, content);
    }

    public static RequestHandle request(BaseRequest request, HttpRequestListener listener, int requestType)
    {
        return send(request, listener, requestType);
    }
}
