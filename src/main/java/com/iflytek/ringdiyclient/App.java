/*
 * init must run before getContext is used, since the context stays null until then. The config is
 * held only in memory unless saveConfig is asked to persist it. The upgrade checks read whatever
 * config was saved last, so before any saveConfig they report no upgrade.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;

import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;

import java.io.IOException;

/**
 * 应用全局状态（单例，不是Application）：当前配置、协议地址构造器、配置是否为新取得的、
 * 是否停留在主界面，以及升级提示的监听者。
 */
public class App {

	/**
	 * 主界面实现此接口，由请求调用器在需要升级时通知。返回true表示已接手升级，
	 * 被挂起的请求稍后由invoker.request()重新发出。
	 */
	public interface OnUpgrateListener {
		boolean onUpgrate(int upgType, IFlytekHttpRequestInvoker invoker);
	}

	private static App sInstance;

	private Context mContext;
	private ConfigInfo mConfig;
	private ProtocolUrlBuilder mUrlBuilder;
	private boolean mConfigIsNew = false;
	private boolean mIsOnMainPage = false;
	private OnUpgrateListener mOnUpgrateListener;

	private App() {
	}

	public static synchronized App getInstance() {
		if (sInstance == null) {
			sInstance = new App();
		}
		return sInstance;
	}

	public void init(Context context) {
		// The application context is kept when there is one, so the singleton does not hold on to
		// the activity it was initialized from.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Creates the shared URL builder now, so later callers get this same instance.
		getUrlBuilder();
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 未加载过配置时为null
	 */
	public ConfigInfo getConfig() {
		return mConfig;
	}

	/**
	 * @param config 新的当前配置
	 * @param persist 为true时同时写入本地配置文件
	 */
	public void saveConfig(ConfigInfo config, boolean persist) {
		mConfig = config;
		// A null config replaces the held one in memory but is never written. A failed write is
		// only logged, and the app goes on with the in-memory config.
		if (persist && config != null) {
			try {
				ConfigInfo.save(config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized so that two threads asking at the same time cannot create two builders.
	 */
	public synchronized ProtocolUrlBuilder getUrlBuilder() {
		if (mUrlBuilder == null) {
			mUrlBuilder = new ProtocolUrlBuilder();
		}
		return mUrlBuilder;
	}

	public void setNewConfigFlag(boolean isNew) {
		mConfigIsNew = isNew;
	}

	public boolean isConfigIsNew() {
		return mConfigIsNew;
	}

	public void setIsOnMainPage(boolean onMainPage) {
		mIsOnMainPage = onMainPage;
	}

	public boolean isOnMainPage() {
		return mIsOnMainPage;
	}

	public void setOnUpgrateListener(OnUpgrateListener listener) {
		mOnUpgrateListener = listener;
	}

	public OnUpgrateListener getOnUpgrateListener() {
		return mOnUpgrateListener;
	}

	/**
	 * 配置中的needupdate：1为建议升级，2为强制升级，其它（含空或非数字）为不需升级，返回0
	 */
	public int getUpgrateType() {
		if (mConfig == null) {
			return 0;
		}
		String flag = mConfig.getNeedupdate();
		if (flag == null || flag.trim().length() == 0) {
			return 0;
		}
		try {
			// Spaces are trimmed before parsing. For example, " 2 " gives 2, "3" gives 0, and
			// "abc" throws and gives 0.
			int type = Integer.parseInt(flag.trim());
			return (type == 1 || type == 2) ? type : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isNeedUpgrate() {
		return getUpgrateType() != 0;
	}
}
