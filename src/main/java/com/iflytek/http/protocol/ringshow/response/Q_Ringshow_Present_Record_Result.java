package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;

import java.util.List;

/**
 * One page of the presents given to a ring show, and their count (mTotal, as the server wrote
 * it).
 */
public class Q_Ringshow_Present_Record_Result extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public String mTotal;
    public List<RingShowPresentHistory> mRecords;
}
