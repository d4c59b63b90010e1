// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no package registry serves.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
	private final long mAppSize;
	private final String mAppSname;
	private final String mAppVersionName;
	private final String mAppUrl;
	private final String mAppChangeLog;

	public AppUpdateInfo(long appSize, String appSname, String versionName, String url, String changeLog) {
		mAppSize = appSize;
		mAppSname = appSname;
		mAppVersionName = versionName;
		mAppUrl = url;
		mAppChangeLog = changeLog;
	}

	public long getAppSize() {
		return mAppSize;
	}

	public String getAppSname() {
		return mAppSname;
	}

	public String getAppVersionName() {
		return mAppVersionName;
	}

	public String getAppUrl() {
		return mAppUrl;
	}

	public String getAppChangeLog() {
		return mAppChangeLog;
	}
}
