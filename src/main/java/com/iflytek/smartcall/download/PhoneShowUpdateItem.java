/*
 * Serializable record of one show to download or update: owning number, scid, version, resource
 * type, urls, a status code and byte progress.
 */
package com.iflytek.smartcall.download;

import java.io.Serializable;
import java.util.List;

/**
 * 一个待下载（或更新）的网络秀：属于哪个号码、哪个炫铃、哪个版本，以及资源地址和下载状态
 */
public class PhoneShowUpdateItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 等待下载 */
    public static final int STATUS_WAITING = 0;
    /** 正在下载 */
    public static final int STATUS_DOWNLOADING = 1;
    /** 下载完成 */
    public static final int STATUS_COMPLETE = 2;
    /** 下载失败 */
    public static final int STATUS_FAILED = 3;
    /** 暂停（不允许下载时） */
    public static final int STATUS_PAUSED = 5;

    public String phoneNumber;
    public String scid;
    public String version;
    /** 资源类型："1" 视频，"2" 图片 */
    public String resType;
    /** 资源地址 */
    public List<String> urls;
    /**
     * The defined status codes are 0 to 3 and 5. New items start at STATUS_WAITING.
     */
    public int status = STATUS_WAITING;
    /** 下载进度：已下载 / 总字节数 */
    public long progressCurrent;
    public long progressTotal;
}
