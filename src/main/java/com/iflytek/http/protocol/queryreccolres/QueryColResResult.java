package com.iflytek.http.protocol.queryreccolres;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BasePageResult;

/**
 * The recommended column of the ring-show release screen (mColres, whose cols are its columns),
 * and the version of its data (sent back to learn whether it changed).
 */
public class QueryColResResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public Colres mColres;
    public String mVersion;

    public boolean isEmpty()
    {
        return mColres == null || mColres.cols == null || mColres.cols.isEmpty();
    }
}
