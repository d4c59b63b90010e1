/*
 * Holds one page of ScriptInfoV2 items with the paging fields from BasePageResult and a more-pages
 * flag, all filled in by QueryStoreListV2Parser.
 */
package com.iflytek.http.protocol.querystorelistv2;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryStoreListV2Result extends BasePageResult implements Serializable
{
    public List<ScriptInfoV2> mScriptList = new ArrayList<ScriptInfoV2>();
    /**
     * Stays false when the reply has no hasmore tag.
     */
    public boolean mHasMore = false;

    public void addItem(ScriptInfoV2 anchor)
    {
        mScriptList.add(anchor);
    }

    /**
     * Returns the live list, so changes made by callers alter this result.
     */
    public List<ScriptInfoV2> getScriptList()
    {
        return mScriptList;
    }

    public int getScriptListSize()
    {
        return mScriptList.size();
    }

    @Override
    public boolean hasMore()
    {
        return mHasMore;
    }

    public void setHasMore(boolean isMore)
    {
        mHasMore = isMore;
    }
}
