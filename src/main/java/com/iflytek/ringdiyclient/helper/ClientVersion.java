/*
 * Process-wide singleton of the client's operator version and feature switches. Each field starts
 * at a built-in default, and init overwrites all of them from resources before setting the inited
 * flag. The getters return whatever is current. unInit only clears the flag, so values read by
 * init stay in place. The flag matters only to getMaxInputWords, which reads the resource directly
 * while not inited. Call init with a Context before relying on resource values.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;
import android.content.res.Resources;

import com.iflytek.ringdiyclient.R;

/**
 * 客户端版本配置：运营商版本与各功能开关。init时从资源（res/values/old_config.xml）读入，
 * 未init时取各项的缺省值。
 */
public class ClientVersion {

	/** 客户端面向的运营商版本 */
	public enum VersionEnum {
		Mobile, Telecom, Unicom
	}

	private static ClientVersion mInstance;

	/**
	 * Only init sets this flag and only unInit clears it.
	 */
	private boolean mInited = false;
	private VersionEnum mVersion = VersionEnum.Mobile;
	private boolean mDebug = false;
	private boolean mLoginOnClient = true;
	private boolean mSupportDayChange = false;
	private String mSaveFolderName = "ringdiy";
	private int mHttpProxyPort = 8123;
	private int mMaxInputWords = 50;
	private boolean mCanOpenDiyIfNotRingUserNoInterface = false;
	private boolean mSupportPlayRingring = true;
	private boolean mSupportSetRingring = true;
	private boolean mSupportPushInfo = true;
	private boolean mSupportWeiXinFriends = true;
	private boolean mSupportWeiXinCircle = true;
	private boolean mSupportLog = false;
	private boolean mOutputLog = false;
	private boolean mSupportDelWork = true;
	private boolean mShowHelpInfo = true;
	private int mUploadlogInterval = 24;
	/**
	 * Default ratio before init; init replaces it with the resource percentage divided by 100.
	 */
	private float mBGMusicEnengyByRecord = 0.3f;
	private boolean mCheckApn = false;

	private ClientVersion() {
	}

	public static synchronized ClientVersion getInstance() {
		if (mInstance == null) {
			mInstance = new ClientVersion();
		}
		return mInstance;
	}

	public void init(Context context) {
		Resources res = context.getResources();
		// An unrecognized version name falls back to Mobile.
		mVersion = parseVersion(res.getString(R.string.old_cv_version));
		mDebug = res.getBoolean(R.bool.old_cv_debug);
		mLoginOnClient = res.getBoolean(R.bool.old_cv_login_on_client);
		mSupportDayChange = res.getBoolean(R.bool.old_cv_support_day_change);
		mSaveFolderName = res.getString(R.string.old_cv_save_folder);
		mHttpProxyPort = res.getInteger(R.integer.old_cv_http_proxy_port);
		mMaxInputWords = res.getInteger(R.integer.old_cv_max_input_words);
		mCanOpenDiyIfNotRingUserNoInterface = res.getBoolean(R.bool.old_cv_open_diy_if_not_ring_user);
		mSupportPlayRingring = res.getBoolean(R.bool.old_cv_support_play_ringring);
		mSupportSetRingring = res.getBoolean(R.bool.old_cv_support_set_ringring);
		mSupportPushInfo = res.getBoolean(R.bool.old_cv_support_push_info);
		mSupportWeiXinFriends = res.getBoolean(R.bool.old_cv_support_weixin_friends);
		mSupportWeiXinCircle = res.getBoolean(R.bool.old_cv_support_weixin_circle);
		mSupportLog = res.getBoolean(R.bool.old_cv_support_log);
		mOutputLog = res.getBoolean(R.bool.old_cv_output_log);
		mSupportDelWork = res.getBoolean(R.bool.old_cv_support_del_work);
		mShowHelpInfo = res.getBoolean(R.bool.old_cv_show_help_info);
		mUploadlogInterval = res.getInteger(R.integer.old_cv_uploadlog_interval);
		// Stored in resources as a percentage, e.g. 30 gives 0.3f.
		mBGMusicEnengyByRecord = res.getInteger(R.integer.old_cv_bgmusic_energy_percent) / 100f;
		mCheckApn = res.getBoolean(R.bool.old_cv_check_apn);
		// Set last, after every field has been read.
		mInited = true;
	}

	public void unInit() {
		// The field values stay as init left them.
		mInited = false;
	}

	public boolean isInited() {
		return mInited;
	}

	static VersionEnum parseVersion(String name) {
		if (name != null) {
			for (VersionEnum v : VersionEnum.values()) {
				// Trimmed and case-insensitive, so " telecom " gives Telecom. A null or unknown
				// name gives Mobile.
				if (v.name().equalsIgnoreCase(name.trim())) {
					return v;
				}
			}
		}
		return VersionEnum.Mobile;
	}

	public VersionEnum getClientVersionInfo() {
		return mVersion;
	}

	public boolean isDebug() {
		return mDebug;
	}

	/** true时在客户端内登录（ClientLoginActivity），否则打开网页登录 */
	public boolean isLoginOnClient() {
		return mLoginOnClient;
	}

	public boolean isSupportDayChange() {
		return mSupportDayChange;
	}

	public String getSaveFolderName() {
		return mSaveFolderName;
	}

	public int getHttpProxyPort() {
		return mHttpProxyPort;
	}

	public int getMaxInputWords(Context context) {
		// Before init, the resource is read on every call instead of using the built-in 50. With
		// no context, the field is used.
		if (!mInited && context != null) {
			return context.getResources().getInteger(R.integer.old_cv_max_input_words);
		}
		return mMaxInputWords;
	}

	/** 需到官网开通时，不是彩铃用户也可在客户端内开通原创 */
	public boolean canOpenDiyIfNotRingUserNoInterface() {
		return mCanOpenDiyIfNotRingUserNoInterface;
	}

	public boolean isSupportPlayRingring() {
		return mSupportPlayRingring;
	}

	public boolean isSupportSetRingring() {
		return mSupportSetRingring;
	}

	public boolean isSupportPushInfo() {
		return mSupportPushInfo;
	}

	public boolean isSupportWeiXinFriends() {
		return mSupportWeiXinFriends;
	}

	public boolean isSupportWeiXinCircle() {
		return mSupportWeiXinCircle;
	}

	public boolean isSupportLog() {
		return mSupportLog;
	}

	public boolean isOutputLog() {
		return mOutputLog;
	}

	public boolean isSupportDelWork() {
		return mSupportDelWork;
	}

	public boolean isShowHelpInfo() {
		return mShowHelpInfo;
	}

	/** 异常日志上传间隔（小时） */
	public int getUploadlogInterval() {
		return mUploadlogInterval;
	}

	/** 录音混音时背景音乐的音量比例（0~1） */
	public float getBGMusicEnengyByRecord() {
		return mBGMusicEnengyByRecord;
	}

	/** 是否只在支持的接入点上联网 */
	public boolean checkApn() {
		return mCheckApn;
	}
}
