/*
 * Picks the login screen for the caller's SIM and starts it for a result, so the outcome comes
 * back to the activity's onActivityResult under requestCode.
 */
package com.iflytek.ringdiyclient.helper;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.PhoneInfoMgr;

/**
 * 选择登录方式：当前SIM卡支持短信上行登录时用短信上行登录界面，否则用客户端登录界面
 */
public class LoginHelper {

	/**
	 * @param clientLogin 客户端（帐号、验证码）登录界面
	 * @param moLogin 短信上行登录界面
	 * @param requestCode 登录结果回到activity的请求码
	 */
	public void login(Activity activity, Intent clientLogin, Intent moLogin, int requestCode) {
		ConfigInfo config = App.getInstance().getConfig();
		String imsi = PhoneInfoMgr.getInstance(activity).getIMSI();
		// A missing config always falls back to the client login screen.
		Intent intent = (config != null && config.isSupportSMSUpLink(imsi)) ? moLogin : clientLogin;
		activity.startActivityForResult(intent, requestCode);
	}
}
