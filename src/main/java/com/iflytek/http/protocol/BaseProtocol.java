package com.iflytek.http.protocol;

/**
 * A request of the protocol whose reply is JSON, built from its parameters, asking count items
 * from the start index. The name, type id, text, handle and parser resolve as in BaseRequest.
 */
public abstract class BaseProtocol extends ProtocolRequest
{
    protected int start = 0;
    protected int count = 0;

    public void setStart(int start)
    {
        this.start = start;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
