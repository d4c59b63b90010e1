/*
 * Reads the app's display label from the package manager for the given context's own package, and
 * returns an empty string when any step throws.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App信息获取工具
 *
 */
public final class AppNameUtil {

	/**
	 * 获取程序名称
	 * @return 返回 空字符串表示未获取到
	 */
	public static final String getAppName(Context context){
		String name = "";
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			name = info.applicationInfo.loadLabel(pm).toString();
		}catch(Exception e){
			
		}
		return name;
	}
	
}
