/*
 * Holds a paged image query reply: the paging fields inherited from BasePageResult, a hasmore flag
 * and the list of script items filled by the parsers. printXml writes it out as a result document,
 * using the same header tag names the parsers read. It can cap the number of items written and
 * override the page number.
 */
package com.iflytek.http.protocol.pic.query;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryImageBaseInfoResult extends BasePageResult implements Serializable
{
    /**
     * Public and mutable; items keep the order in which addItem was called.
     */
    public List<YouTuScriptInfo> mScriptList = new ArrayList<YouTuScriptInfo>();
    public boolean mHasMore = false;

    public void addItem(YouTuScriptInfo item)
    {
        mScriptList.add(item);
    }

    public List<YouTuScriptInfo> getScriptList()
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

    public void setHasMore(boolean hasMore)
    {
        this.mHasMore = hasMore;
    }

    /**
     * When size is positive it caps the number of items written; for example, size 10 with 25
     * items writes the first 10, and 0 or less writes all of them. A page of 0 or more replaces
     * the stored index, and a negative page writes getPageIndex().
     */
    public String printXml(int size, int page) throws IllegalArgumentException, IllegalStateException,
            IOException
    {
        XmlPackHelper _helper = new XmlPackHelper();
        _helper.start("result");
        _helper.writeNode(this.getStatus(), "status");
        _helper.writeNode(this.getReturnCode(), "returncode");
        _helper.writeNode(this.getReturnDesc(), "returndesc");
        _helper.writeNode(mHasMore ? "1" : "0", "hasmore");
        _helper.writeNode(this.getPageId(), "pgid");
        _helper.writeNode(this.getPageCount(), "pgcount");
        _helper.writeNode(this.getTotal(), "total");
        _helper.writeNode(this.getPageSize(), "pgsize");
        if(page >= 0)
        {
            _helper.writeNode(page, "page");
        }
        else
        {
            _helper.writeNode(this.getPageIndex(), "page");
        }
        
        _helper.startTag("scriptinfolist");

        // Only the first cnt items are written; the list itself is not trimmed.
        int cnt = mScriptList.size();
        if (size > 0 && cnt > size)
        {
            cnt = size;
        }
        for (int i = 0; i < cnt; i++)
        {
            YouTuScriptInfo cur = mScriptList.get(i);
            cur.appendToXML(_helper);
        }
        _helper.endTag("scriptinfolist");
        return _helper.end();
    }
}
