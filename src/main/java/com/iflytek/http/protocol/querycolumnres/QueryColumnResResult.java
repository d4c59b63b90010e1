/*
 * Holds one page of a column's rings, with paging from BasePageResult.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the rings (works, wks) of a column.
 */
public class QueryColumnResResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<RingResItem> wks = new ArrayList<RingResItem>();

    public int size()
    {
        // wks is public and may be set to null, so size and isEmpty treat null as an empty page.
        return wks == null ? 0 : wks.size();
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }
}
