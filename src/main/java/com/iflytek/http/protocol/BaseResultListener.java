package com.iflytek.http.protocol;

/**
 * A request run for a ProtocolResponseListener, which takes the one reply of the request
 * (onVolleyResponse: the result, null when the request failed, the type id, whether it failed,
 * and what the server said). request()/create() prepare it; start()/execute() send the
 * request's own text; cancel() stops it.
 */
public final class BaseResultListener
{
    /** Takes the one reply of a request. */
    public interface ProtocolResponseListener extends ProtocolCallbacks.ResponseListener
    {
    }

    private final RequestHandle mHandle;

    private BaseResultListener(RequestHandle handle)
    {
        mHandle = handle;
    }

    public static BaseResultListener request(BaseRequest request, ProtocolCallbacks.ResponseListener listener)
    {
        return new BaseResultListener(ProtocolCallbacks.create(request, listener));
    }

    public static BaseResultListener create(BaseRequest request, ProtocolCallbacks.ResponseListener listener)
    {
        return request(request, listener);
    }

    /** Sends the request in the background; returns this. */
    public BaseResultListener execute()
    {
        mHandle.execute();
        return this;
    }

    public BaseResultListener start()
    {
        return execute();
    }

    /** Cancels the request; its listener hears nothing more of it. */
    public void cancel()
    {
        mHandle.cancel();
    }
}
