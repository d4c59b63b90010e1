/*
 * Mutable holder with public fields and no logic; appId sits beside the described fields.
 */
package com.iflytek.http.appdownload;

/**
 * 文件下载信息，包括下载状态，下载URL，标题，保存的路径
 */
public final class DownloadInfo {
    public String url;


    public String title;


    public String savePath;

    public int state;
    public String appId;

}
