package com.iflytek.http.protocol.uploadscript;

import java.io.Serializable;

/**
 * One clip of a work sent to the server to be made: a text spoken by an anchor (type 1), a
 * recording already uploaded (type 2, with its file size) or a sound effect (type 3, by id).
 */
public class UploadScriptItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_EFFECT = 3;

    private int mItemType;
    private String mItemId;
    private String mItemText;
    private String mAnchorId;
    private long mFileSize;

    public int getItemType()
    {
        return mItemType;
    }

    public void setItemType(int type)
    {
        mItemType = type;
    }

    public String getItemId()
    {
        return mItemId;
    }

    public void setItemId(String id)
    {
        mItemId = id;
    }

    public String getItemText()
    {
        return mItemText;
    }

    public void setItemText(String text)
    {
        mItemText = text;
    }

    public String getAnchorId()
    {
        return mAnchorId;
    }

    public void setAnchorId(String anchorId)
    {
        mAnchorId = anchorId;
    }

    public long getFileSize()
    {
        return mFileSize;
    }

    public void setFileSize(long size)
    {
        mFileSize = size;
    }
}
