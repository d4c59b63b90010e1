package com.iflytek.http.protocol;

/**
 * A request of the protocol whose reply is JSON, built from its parameters. The
 * name, type id, text, handle and parser resolve as in BaseRequest.
 */
public abstract class BaseProtocol extends ProtocolRequest
{
}
