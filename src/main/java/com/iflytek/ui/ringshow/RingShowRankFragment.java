/*
 * Reuses RingShowFragment unchanged, but requests the flower ranking (type "5") instead of a
 * column's list.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;

/**
 * 秀吧的榜单页：按收到的鲜花排名的铃声秀（与每日鲜花榜同一排名，类型 "5"）。
 */
public class RingShowRankFragment extends RingShowFragment
{
    @Override
    protected RingShowRankingRequest createRequest()
    {
        return new RingShowRankingRequest("5", null, "1");
    }
}
