/*
 * Holds one page of the ring shows belonging to an activity, together with that activity (mAct,
 * null until it is set).
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the ring shows of an activity, and the activity.
 */
public class Q_RingShow_Act_Result extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public ArrayList<RingShowItem> mRingShowList = new ArrayList<RingShowItem>();
    public RingShowAct mAct;

    public int size()
    {
        // The public list can be reassigned to null, and a null list counts as 0.
        return mRingShowList == null ? 0 : mRingShowList.size();
    }
}
