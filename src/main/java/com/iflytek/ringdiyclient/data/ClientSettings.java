/*
 * Holds two user preferences, handset mode and whether sending a ring also posts a weibo, and
 * persists them in the "settings" shared preferences file. load is private, so loadSettings is how
 * callers get an instance filled from storage. The setters change only memory until save writes
 * both values back.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 客户端设置类
 *
 */
public class ClientSettings implements Serializable {

	private boolean mIsHandsetOpen = false;

	/**
	 * Defaults to true here and in load's fallback, so a user with no stored value sees weibo
	 * posting enabled.
	 */
	private boolean mIsPostWeiBoOpen = true;//发送彩铃是否发送微博默认设置

	public static final String CLIENT_SETTING_FILE = "settings";

	public static final String KEY_MODE = "handset_mode";

	public static final String KEY_POST_WEIBO = "post_weibo";

	public ClientSettings() {
		super();
	}

	/**
	 * @param isOpen
	 *            the mIsHandsetOpen to set
	 */
	public void setHandsetMode(boolean isOpen) {
		this.mIsHandsetOpen = isOpen;
	}

	/**
	 * @return the mIsHandsetOpen
	 */
	public boolean isHandsetOpen() {
		return mIsHandsetOpen;
	}

	/**
	 * 是否发送彩铃默认发送微博内容
	 */
	public boolean isPostWeiBoOpen() {
		return mIsPostWeiBoOpen;
	}

	/**
	 * 设置发送彩铃是否默认发送微博内容
	 * @param isOpen
	 */
	public void setPostWeiBoStatus(boolean isOpen) {
		this.mIsPostWeiBoOpen = isOpen;
	}

	private void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		this.mIsHandsetOpen = sp.getBoolean(KEY_MODE, false);
        // The fallbacks match the field initializers: when a key is absent, handset mode is off
        // and weibo posting is on.
        this.mIsPostWeiBoOpen = sp.getBoolean(KEY_POST_WEIBO, true);
	}

	public void save(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MODE, this.mIsHandsetOpen);
		editor.putBoolean(KEY_POST_WEIBO, this.mIsPostWeiBoOpen);
		// commit writes synchronously, so a loadSettings call after save returns on the calling
		// thread sees the new values.
		editor.commit();
	}

	public static ClientSettings loadSettings(Context context) {
		ClientSettings settings = new ClientSettings();
		settings.load(context);
		return settings;
	}
}
