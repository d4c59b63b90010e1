/*
 * Checks for Wi-Fi by comparing the APN name from NetworkUtils with wifi, ignoring case.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.bli.NetworkUtils;
import com.iflytek.ui.MyApplication;

/**
 * 判断Wifi网络所用
 */
public final class WifiChecker {

	private static WifiChecker _instance = null;
	
	/**
	 * 判断系统是否是连接在Wifi网络上
	 * @param context 建议使用ApplicationContext
	 */
	public static boolean isWifi(Context context){
		// A null context falls back to the application context, and the result is false if that is
		// null too.
		if(context ==null){
			context = MyApplication.getInstance().getApplicationContext();
			if(context ==null){
				return false;
			}
		}
		return "wifi".equalsIgnoreCase(NetworkUtils.getApn(context));
	}
	
}
