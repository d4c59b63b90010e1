package com.iflytek.http.protocol;

/**
 * A request of a module of the protocol (e.g. "resource"), built from its parameters or a JSON body. The
 * name, type id, text, handle and parser resolve as in BaseRequest.
 */
public abstract class ProtocolBase extends ProtocolRequest
{
}
