package com.iflytek.http.protocol;

/**
 * A request of the protocol that may answer from its cache. The
 * name, type id, text, handle and parser resolve as in BaseRequest.
 */
public abstract class BaseProtocol2 extends ProtocolRequest
{
}
