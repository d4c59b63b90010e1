package com.iflytek.http.protocol;

/**
 * A request that sets or orders a colour ring for a caller at a time.
 */
public abstract class BaseOrderRingRequest extends BaseRequest
{
    /** Whether the ring is ordered (bought) with the setting, rather than only set. */
    public boolean isOrderRing()
    {
        return true;
    }
}
