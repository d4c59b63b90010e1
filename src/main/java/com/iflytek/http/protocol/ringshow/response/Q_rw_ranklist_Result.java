/*
 * Keeps the ring show columns in display order, with size and lookup that tolerate a null list.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns (rankings) of ring shows.
 */
public class Q_rw_ranklist_Result extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public List<RingShowColumn> mList = new ArrayList<RingShowColumn>();

    public int size()
    {
        return mList == null ? 0 : mList.size();
    }

    public RingShowColumn get(int index)
    {
        // A negative or out-of-range index, or a null list, returns null instead of throwing.
        return (mList == null || index < 0 || index >= mList.size()) ? null : mList.get(index);
    }

    public void addFirst(RingShowColumn column)
    {
        if (mList == null)
        {
            mList = new ArrayList<RingShowColumn>();
        }
        // The existing columns shift right, so [A, B] becomes [C, A, B].
        mList.add(0, column);
    }
}
