package com.iflytek.http.protocol;

/**
 * The listener a screen gives QueryHelper, RequestTask or ProtocolCallbacks for the one reply of
 * a request: the result (null when it failed), the type id, whether it failed, and what the
 * server said.
 */
public final class VolleyResponse
{
    private VolleyResponse()
    {
    }

    public interface ProtocolResponseListener extends ProtocolCallbacks.ResponseListener
    {
    }
}
