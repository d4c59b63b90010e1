/*
 * Serializable record of one finished ring download, kept by DownloadRingResCache in a map keyed
 * by id. All fields are public and set in the constructor, and path points at the local file.
 */
package com.iflytek.kuyin.bizringbase.download;

import java.io.Serializable;

/**
 * 下载完成的铃声：铃声信息与本地文件路径
 */
public class DownloadRingCacheInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String usid;
    public String title;
    public String singer;
    public String desc;
    public String url;
    /** 本地文件的绝对路径 */
    public String path;

    public DownloadRingCacheInfo(String id, String usid, String title, String singer, String desc, String url, String path) {
        this.id = id;
        this.usid = usid;
        this.title = title;
        this.singer = singer;
        this.desc = desc;
        this.url = url;
        this.path = path;
    }
}
