package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * The user's default colour ring, and the coins the query earned.
 */
public class DefColorRingResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public int mAddMoney;
    public RingResItem mDefColorRingItem;
}
