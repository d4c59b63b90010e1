/*
 * Serves as the base for Cordova plugins: each subclass reports its supported actions and version,
 * implements execute, and can answer an unknown action through callBackError with one common error
 * message.
 */
package com.iflytek.ringdiyclient.cordova.modules;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

/**
 * 客户端插件的基类：说明自己提供的功能（逗号分隔的action）与版本，未知action以统一的错误回复
 */
public abstract class BasePlugin extends CordovaPlugin {

	public abstract String getFunctions();

	public abstract String getVersion();

	@Override
	public abstract boolean execute(String action, String args, CallbackContext callbackContext);

	/**
	 * 回复页面：该插件（版本）不支持此action
	 */
	protected void callBackError(CallbackContext callbackContext, String action) {
		// The message names the plugin class, version and function list, e.g. "unsupported action:
		// foo (XPlugin 1.0, functions: a,b)".
		callbackContext.error("unsupported action: " + action + " (" + getClass().getSimpleName() + " "
				+ getVersion() + ", functions: " + getFunctions() + ")");
	}
}
