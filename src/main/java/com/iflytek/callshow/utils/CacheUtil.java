/*
 * Builds the file paths for downloaded call-show resources. Temporary and final names live in the
 * "StyleTemp" disk-cache directory, and unpacked pictures go in a directory next to the app's
 * files directory. Each temporary name differs from its final name only by an extra dot before the
 * extension. DownloadUtil renames a finished resource zip from the temporary name to the final
 * one.
 */
package com.iflytek.callshow.utils;

import android.content.Context;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;

import java.io.File;

public class CacheUtil {

	/**
	 * 获取缓存的路径
	 */
	public static String getCacheDownloadPath() {
		return AppTools.getDiskCacheDir(
				CallShowApplication.getInstance().getApplication().getApplicationContext(), "StyleTemp")
				.getAbsolutePath();
	}

	/**
	 * 获取电话号码的 临时下载缓存文件名 下载完成后改名
	 */
	public static String getTelNoCacheName(String phoneNo) {
		StringBuilder sb = new StringBuilder(getCacheDownloadPath());
		sb.append(File.separator);
		// Only the number's String hashCode goes into the name, and it may be negative, as in
		// "TelNo-123..7z".
		sb.append("TelNo").append(phoneNo.hashCode()).append("..7z");
		return sb.toString();
	}

	/**
	 * 获取电话号码 文件名
	 */
	public static String getTelNoFileName(String phoneNo) {
		StringBuilder sb = new StringBuilder(getCacheDownloadPath());
		sb.append(File.separator);
		sb.append("TelNo").append(phoneNo.hashCode()).append(".7z");
		return sb.toString();
	}

	/**
	 * 获取用户下载文件的缓存名，下载完成后改名
	 */
	public static String getFileDownloadCacheName(int resourceId, String downLoadUrl) {
		StringBuilder sb = new StringBuilder(getCacheDownloadPath());
		sb.append(File.separator);
		// Example: resource 12 and a URL whose hashCode is 345 give "12345..zip", since the two
		// parts are appended with no separator.
		sb.append(resourceId).append(downLoadUrl.hashCode()).append("..zip");
		return sb.toString();
	}

	/**
	 * 获取用户下载文件名
	 */
	public static String getFileDownloadName(int resourceId, String downLoadUrl) {
		StringBuilder sb = new StringBuilder(getCacheDownloadPath());
		sb.append(File.separator);
		sb.append(resourceId).append(downLoadUrl.hashCode()).append(".zip");
		return sb.toString();
	}

	/**
	 * 资源解压后 存放路径——图片
	 */
	public static String getResPicDirPath(Context context) {
		// The parent of getFilesDir is the app's private data directory, so the path ends in
		// style/use/res beside files, not inside it.
		StringBuilder sb = new StringBuilder(context.getFilesDir().getParent());
		sb.append(File.separator);
		sb.append("style").append(File.separator).append("use").append(File.separator).append("res");
		return sb.toString();
	}

	/**
	 * 判断 资源是否已下载好 ---》 已下载返回完整路径，否则返回空串
	 */
	public static String checkResourceIsExist(CallShowItem item) {
		File file = new File(CacheUtil.getFileDownloadName(item.getResourceId(), item.getPath()));
		// Only the final .zip name is checked, so a download still under its temporary name counts
		// as absent and yields the empty string.
		return file.exists() ? file.getAbsolutePath() : "";
	}

}
