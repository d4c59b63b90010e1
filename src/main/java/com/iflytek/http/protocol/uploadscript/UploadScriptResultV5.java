package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to an uploaded block of a file (v5): the address of the uploaded file.
 */
public class UploadScriptResultV5 extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mUrl;
}
