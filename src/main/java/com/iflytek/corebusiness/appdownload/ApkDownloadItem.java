package com.iflytek.corebusiness.appdownload;

import java.io.File;
import java.io.Serializable;

/**
 * 要下载的安装包：保存目录、文件名、下载地址，以及它属于哪个应用（统计与通知用）
 */
public class ApkDownloadItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mFolder;
    public String mFileName;
    public String mUrl;
    public String mAppKey;
    public String mAppName;

    public ApkDownloadItem(String folder, String fileName, String url) {
        mFolder = folder;
        mFileName = fileName;
        mUrl = url;
    }

    public void setAppInfo(String appKey, String appName) {
        mAppKey = appKey;
        mAppName = appName;
    }

    public File getFile() {
        return new File(mFolder, mFileName);
    }
}
