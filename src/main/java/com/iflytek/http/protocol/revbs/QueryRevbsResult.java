/*
 * Lists the user's revb entries on top of the status fields of BaseResult.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The reverse-billing entries (revbs) of the user.
 */
public class QueryRevbsResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public List<RevbItem> mList = new ArrayList<RevbItem>();

    public int size()
    {
        // mList is public and can be set to null, so size guards that and returns 0.
        return mList == null ? 0 : mList.size();
    }
}
