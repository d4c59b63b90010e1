package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to an uploaded block of a script: the server path the blocks are stored under.
 */
public class UploadScriptResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private String mPath;

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        mPath = path;
    }
}
