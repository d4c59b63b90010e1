/*
 * Holds five on/off client preferences: handset mode, posting to Weibo with a ringback tone,
 * receiving push messages, the start-up sound and auto-playing the next track. loadSettings makes
 * a fresh instance whose fields start at their declared defaults, then load overwrites each one
 * from the private "settings" preferences file. Setters change only this object, so a change lasts
 * only once save has written all five keys back.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 客户端设置类：听筒模式、发彩铃同时发微博、接收推送消息、启动音、自动播放下一首。
 */
public class ClientSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Off by default; stored under KEY_MODE rather than a key named after the field.
	 */
	private boolean mIsHandsetOpen = false;

	private boolean mIsPostWeiBoOpen = true;//发送彩铃是否发送微博默认设置

	private boolean mIsPushInfoOpen = true;//是否接收推送消息

	private boolean mIsPlayStartAudio = false;//启动时是否播放启动音

	private boolean mIsAutoPlayNext = true;//播放完是否自动播放下一首

	/**
	 * load and save both open this file with MODE_PRIVATE, so they read and write the same five
	 * keys.
	 */
	public static final String CLIENT_SETTING_FILE = "settings";

	public static final String KEY_MODE = "handset_mode";

	public static final String KEY_POST_WEIBO = "post_weibo";

	public static final String KEY_PUSH_INFO = "push_info";

	public static final String KEY_PLAY_START_AUDIO = "play_start_audio";

	public static final String KEY_AUTO_PLAY_NEXT = "auto_play_next";

	public ClientSettings() {
		super();
	}

	public void setHandsetMode(boolean isOpen) {
		this.mIsHandsetOpen = isOpen;
	}

	public boolean isHandsetOpen() {
		return mIsHandsetOpen;
	}

	/**
	 * 是否发送彩铃默认发送微博内容
	 */
	public boolean isPostWeiBoOpen() {
		return mIsPostWeiBoOpen;
	}

	public void setPostWeiBoStatus(boolean isOpen) {
		this.mIsPostWeiBoOpen = isOpen;
	}

	/**
	 * 是否接收推送消息
	 */
	public boolean isPushInfoOpen() {
		return mIsPushInfoOpen;
	}

	public void setPushInfoStatus(boolean isOpen) {
		this.mIsPushInfoOpen = isOpen;
	}

	/**
	 * 启动时是否播放启动音
	 */
	public boolean isPlayStartAudio() {
		return mIsPlayStartAudio;
	}

	public void setIsPlayStartAudio(boolean isOpen) {
		this.mIsPlayStartAudio = isOpen;
	}

	/**
	 * 播放完一首后是否自动播放下一首
	 */
	public boolean isAutoPlayNext() {
		return mIsAutoPlayNext;
	}

	public void setAutoPlayNext(boolean isOpen) {
		this.mIsAutoPlayNext = isOpen;
	}

	/**
	 * A key that was never saved keeps the default of its field.
	 */
	private void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		// load runs only on a new instance from loadSettings, so each fallback is the initializer
		// value; on a first run this gives handset off, Weibo on, push on, start sound off,
		// auto-next on.
		this.mIsHandsetOpen = sp.getBoolean(KEY_MODE, mIsHandsetOpen);
		this.mIsPostWeiBoOpen = sp.getBoolean(KEY_POST_WEIBO, mIsPostWeiBoOpen);
		this.mIsPushInfoOpen = sp.getBoolean(KEY_PUSH_INFO, mIsPushInfoOpen);
		this.mIsPlayStartAudio = sp.getBoolean(KEY_PLAY_START_AUDIO, mIsPlayStartAudio);
		this.mIsAutoPlayNext = sp.getBoolean(KEY_AUTO_PLAY_NEXT, mIsAutoPlayNext);
	}

	public void save(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CLIENT_SETTING_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MODE, this.mIsHandsetOpen);
		editor.putBoolean(KEY_POST_WEIBO, this.mIsPostWeiBoOpen);
		editor.putBoolean(KEY_PUSH_INFO, this.mIsPushInfoOpen);
		editor.putBoolean(KEY_PLAY_START_AUDIO, this.mIsPlayStartAudio);
		editor.putBoolean(KEY_AUTO_PLAY_NEXT, this.mIsAutoPlayNext);
		// commit writes to disk synchronously before save returns, so the caller's thread waits
		// for the write.
		editor.commit();
	}

	public static ClientSettings loadSettings(Context context) {
		// Each call returns a separate object, so settings changed on one instance reach another
		// only after save and a new loadSettings.
		ClientSettings settings = new ClientSettings();
		settings.load(context);
		return settings;
	}
}
