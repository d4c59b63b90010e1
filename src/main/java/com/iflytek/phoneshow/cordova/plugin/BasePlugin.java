/*
 * Base of the web-page plugins, with an error reply for unknown actions and no-op hooks for
 * cancelled and timed-out waits, which subclasses override.
 */
package com.iflytek.phoneshow.cordova.plugin;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 页面插件的基类：说明自己提供的功能（逗号分隔的action）与版本，未知action以统一的错误回复；
 * 插件等待框被取消时收到 onCancel，等待超时（PluginHandler 收到 MSG_TIMEOUT，arg1 为等待框id）时收到 onTimeOut。
 */
public abstract class BasePlugin extends CordovaPlugin implements DialogInterface.OnCancelListener {

	/** 等待超时消息，arg1 为等待框id */
	public static final int MSG_TIMEOUT = 10;

	public abstract String getFunctions();

	public abstract String getVersion();

	@Override
	public abstract boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException;

	/**
	 * 回复页面：该插件（版本）不支持此action
	 */
	protected void callBackError(CallbackContext callbackContext, String action) {
		// The reply names the plugin class, its version and its function list, so the page can
		// tell which plugin rejected the action.
		callbackContext.error("unsupported action: " + action + " (" + getClass().getSimpleName() + " "
				+ getVersion() + ", functions: " + getFunctions() + ")");
	}

	/** 等待框被取消；子类在此中止自己的请求 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/** id 对应的等待已超时；子类在此中止自己的请求 */
	protected void onTimeOut(int id) {
	}

	/** 在主线程上把超时消息交给 onTimeOut */
	protected class PluginHandler extends Handler {
		public PluginHandler() {
			// Bound to the main looper, so onTimeOut runs on the UI thread whichever thread sends
			// the message; other message codes are ignored.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIMEOUT) {
				onTimeOut(msg.arg1);
			}
		}
	}
}
