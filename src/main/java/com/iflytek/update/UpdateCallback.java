package com.iflytek.update;

/**
 * 版本更新回调
 *
 */
public interface UpdateCallback {

    /**
     * 版本检测完成后的回调
     * @param needUpdate 是否需要更新
     * @param updateVersion 更新版本或空
     * @param downloadUrl 下载地址或空（下载地址无效，或者不需要更新）
     * @param updateInfo 描述信息
     */
	public void onVersionChecked(boolean needUpdate, String updateVersion, String downloadUrl, String updateInfo);
}
