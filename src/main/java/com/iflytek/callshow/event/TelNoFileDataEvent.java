/*
 * Plain payload with a version number, a download path and an md5 string.
 */
package com.iflytek.callshow.event;

/**
 * 获取到号段下载地址
 */
public class TelNoFileDataEvent
{
	public String versionPath;
	public int versionNo;
	public String md5;
}
