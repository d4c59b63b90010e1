package com.iflytek.http.protocol;

/**
 * A query of the older interfaces about the caller's account.
 */
public abstract class BaseQueryRequest extends BaseRequest
{
}
