package com.iflytek.http.protocol;

/**
 * A request of the protocol whose reply is JSON, built from its parameters, asking count items
 * from the start index. The name, type id, text, handle and parser resolve as in BaseRequest.
 */
public abstract class BaseProtocol extends ProtocolRequest
{
    protected int start = 0;
    protected int count = 0;

    /** Number of items a request asks for when its caller sets none. */
    public static final int DEFAULT_COUNT = 20;

    /** Readies the request for the first page: from index 0, DEFAULT_COUNT items unless a count was set. */
    public void prepare()
    {
        start = 0;
        if (count <= 0)
        {
            count = DEFAULT_COUNT;
        }
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
