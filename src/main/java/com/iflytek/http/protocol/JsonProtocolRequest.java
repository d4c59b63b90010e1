package com.iflytek.http.protocol;

/**
 * A request of the protocol whose reply is JSON. The
 * name, type id, text, handle and parser resolve as in BaseRequest.
 */
public abstract class JsonProtocolRequest extends ProtocolRequest
{
}
