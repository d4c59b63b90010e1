package com.iflytek.http.protocol.delSeekRing;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a deleted seek-ring request: the reward given back.
 */
public class DelSeekRingResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mRewards;
}
