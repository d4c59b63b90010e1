package com.iflytek.http.protocol;

/**
 * The handle of a request of the protocol: its interface name and the parser of its reply. With
 * mayResponseZip the server may send the reply gzip-compressed.
 */
public class ProtocolRequest2 extends RequestHandle
{
    public ProtocolRequest2(String requestName, ResponseParser parser)
    {
        this(requestName, parser, false);
    }

    public ProtocolRequest2(String requestName, ResponseParser parser, boolean mayResponseZip)
    {
        super(requestName, parser, mayResponseZip);
    }
}
