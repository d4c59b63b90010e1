package com.iflytek.http.protocol;

/**
 * A request of a chart list or of a chart's rings; requestId, when set, is the id its listener
 * is told (else the request's type id).
 */
public abstract class BaseRankRequest extends ProtocolRequest
{
    public int requestId = 0;

    @Override
    public int getRequestTypeId()
    {
        return requestId != 0 ? requestId : super.getRequestTypeId();
    }
}
