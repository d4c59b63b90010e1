package com.iflytek.http.protocol;

/**
 * A request of one page of a list: the page id the server gave the list (null for the first
 * page) and the page index, as ProtocolRequest keeps them.
 */
public abstract class PageRequest extends ProtocolRequest
{
}
