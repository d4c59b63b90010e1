package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the friends' news feed; printXml writes it again as the server's XML (to be cached).
 */
public class QueryDymListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private List<FriendsDymInfo> mDymList = new ArrayList<FriendsDymInfo>();

    public void addItem(FriendsDymInfo item)
    {
        if (item != null)
        {
            mDymList.add(item);
        }
    }

    /** Appends the items of a further page (null items are left out). */
    public void addAllItem(List<FriendsDymInfo> items)
    {
        if (items != null)
        {
            for (FriendsDymInfo item : items)
            {
                addItem(item);
            }
        }
    }

    public List<FriendsDymInfo> getDymList()
    {
        return mDymList;
    }

    public int getDymListSize()
    {
        return mDymList.size();
    }

    /**
     * The page as the server's XML, with at most count items (count &lt;= 0: all) and page as its
     * page index (page &lt; 0: the one held).
     */
    public String printXml(int count, int page) throws IllegalArgumentException, IllegalStateException, IOException
    {
        XmlPackHelper xml = new XmlPackHelper();
        xml.start("result");
        xml.writeNode(getStatus(), "status");
        xml.writeNode(getReturnCode(), "returncode");
        xml.writeNode(getReturnDesc(), "returndesc");
        xml.writeNode(getPageId(), "pgid");
        xml.writeNode(getTotal(), "total");
        xml.writeNode(getPageCount(), "pgcount");
        xml.writeNode(getPageSize(), "pgsize");
        xml.writeNode(page >= 0 ? page : getPageIndex(), "page");
        int size = mDymList.size();
        if (count > 0 && size > count)
        {
            size = count;
        }
        for (int i = 0; i < size; i++)
        {
            FriendsDymInfo dym = mDymList.get(i);
            if (dym != null)
            {
                dym.appendToXml(xml, "dym");
            }
        }
        return xml.end();
    }
}
