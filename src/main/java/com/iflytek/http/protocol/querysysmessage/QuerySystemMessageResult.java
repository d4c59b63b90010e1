package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's system messages, how many are new, and the reply's XML as it came (to be
 * cached).
 */
public class QuerySystemMessageResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public String mXml;
    private int mNewCount;
    private List<SystemMessage> mList = new ArrayList<SystemMessage>();

    public void addItem(SystemMessage msg)
    {
        if (msg != null)
        {
            mList.add(msg);
        }
    }

    public List<SystemMessage> getList()
    {
        return mList;
    }

    public int size()
    {
        return mList.size();
    }

    public int getNewCount()
    {
        return mNewCount;
    }

    /** A count that is no number counts 0. */
    public void setNewCount(String count)
    {
        mNewCount = toInt(count, 0);
    }
}
