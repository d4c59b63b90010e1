package com.iflytek.http.protocol.v6;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.List;

/**
 * A page of a collection's contents in the resource module: its albums and rings (cols), the
 * cursor of the next page (px) and whether more follow (hasmore "1").
 */
public class ResourceColsResult extends BaseSmartCallResult
{
    private static final long serialVersionUID = 1L;

    public List<ColRes> cols;
    public String px;
    public String hasmore;

    public boolean hasMore()
    {
        return "1".equals(hasmore);
    }
}
