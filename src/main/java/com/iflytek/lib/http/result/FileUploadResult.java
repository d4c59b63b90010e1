package com.iflytek.lib.http.result;

/**
 * The reply to an uploaded chunk: the return code and, once known, the URL of the stored file.
 */
public class FileUploadResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String mFileUrl;
}
