package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.List;

/**
 * One page of the ring shows the user stored.
 */
public class Q_rs_storedlist_Result extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<RingShowItem> mRingShowList;
}
