package com.iflytek.http.protocol;

/**
 * A request of the protocol that gives its own handle. The
 * name, type id, text, handle and parser resolve as in BaseRequest.
 */
public abstract class ProtocolRequestBase extends ProtocolRequest
{
}
