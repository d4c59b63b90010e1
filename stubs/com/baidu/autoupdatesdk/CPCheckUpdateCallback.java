// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no package registry serves.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	/** info is null when the check failed or there is no update. */
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
