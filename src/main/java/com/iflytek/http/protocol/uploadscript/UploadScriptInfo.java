package com.iflytek.http.protocol.uploadscript;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The script of a work to be made by the server: the server path of its uploaded recordings and
 * its clips in order.
 */
public class UploadScriptInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String mPath;
    private List<UploadScriptItem> mItems = new ArrayList<UploadScriptItem>();

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        mPath = path;
    }

    public void addItem(UploadScriptItem item)
    {
        if (item != null)
        {
            mItems.add(item);
        }
    }

    public List<UploadScriptItem> getItems()
    {
        return mItems;
    }

    public int size()
    {
        return mItems.size();
    }
}
