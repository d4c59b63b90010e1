/*
 * Thin wrapper over MobclickAgent for session tracking and event counts, plus a recovery step on
 * resume. The constants are event ids and the action key that the event methods pass along.
 * onResume also calls initApp, which rebuilds the app's global setup when the config or its base
 * URL is missing.
 */
package com.iflytek.utility;

import android.content.Context;
import android.util.Log;

import com.iflytek.http.HttpProxyServer;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.helper.ApnSupportConfig;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.DefaultValues;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class UmengManager {

	public static final String ACTION_CLICK = "click";
	public static final String ACTION_SUCCESS = "success";
	public static final String ACTION_FAILED = "failed";

	public static final String KEY_ACTION = "action";
	public static final String SET_COLORRING_CLICK = "set_colorring_click";
	public static final String SET_COLORRING_SUCCESS = "set_colorring_success";
	public static final String REGISTER_RINGTONE_CLICK = "register_ringtone_click";
	public static final String REGISTER_RINGTONE_SUCCESS = "register_ringtone_success";
	public static final String REGISTER_DIYRING_CLICK = "register_diyring_click";
	public static final String REGISTER_DIYRING_SUCCESS = "register_diyring_success";

	// 添加彩铃换肤的友盟统计
	public static final String SET_VOICE_SKIN = "set_voice_skin";

	/***
	 * 手机本地同步搜索该文件彩铃的次数
	 */
	public static final String SEARCH_FINERING = "search_finering";

	/***
	 * 设置云端手机彩铃的次数
	 */
	public static final String SET_PHONERING = "set_phonering";

	/***
	 * 设置云端短信彩铃的次数
	 */
	public static final String SET_SMSRING = "set_smsring";

	/***
	 * 设置云端闹钟彩铃的次数
	 */
	public static final String SET_ALARMRING = "set_alarmring";
	/***
	 * 语音合成成功的次数
	 */
	public static final String TTS_SYNTHESIS = "tts_synthesis";

	public static final String DOWN_SCRIPT = "down_script";
	public static final String UP_SCRIPT = "up_script";
	public static final String POST_SCRIPT = "post_script";
	public static final String COLLECT_SCRIPT = "collect_script";
	public static final String LISTEN_SCRIPT = "listen_script";
	public static final String SHARE_SCRIPT   = "share_script";
	
	/**
	 * Empty body, so calling it has no effect.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
		// The resume is recorded before initApp, so it is counted even if the rebuild below logs
		// errors.
		MobclickAgent.onResume(context);
		// 重新初始化全局变量。
		initApp(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void analyseEventCount(Context context, String evnet) {
		MobclickAgent.onEvent(context, evnet);
	}

	public static void analyseEventCount(Context context, String event,
			String labal) {
		MobclickAgent.onEvent(context, event, labal);
	}

	public static void analyseEventCount(Context context, String event,
			int labal) {
		// The int label is sent as its decimal string, so 3 becomes "3".
		MobclickAgent.onEvent(context, event, String.valueOf(labal));
	}

	public static void analyseEventCount(Context context, String evnet,
			HashMap<String, String> map) {
		MobclickAgent.onEvent(context, evnet, map);
	}

	public static void analyseEventAction(Context context, String evnet,
			String action) {
		// Sends one attribute under KEY_ACTION, such as ACTION_CLICK, ACTION_SUCCESS or
		// ACTION_FAILED.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(KEY_ACTION, action);
		MobclickAgent.onEvent(context, evnet, map);
	}

	public static void setSessionContinueMillis(long interval) {
		MobclickAgent.setSessionContinueMillis(interval);
	}

	/**
	 * 重新初始化全局变量
	 */
	private static void initApp(Context context) {
		ConfigInfo mConfig = App.getInstance().getConfig();
		// A null config or a null or empty base URL counts as lost global state; with a config
		// holding a base URL nothing is done.
		if (null == mConfig || null == mConfig.getBaseUrl()
				|| "".equalsIgnoreCase(mConfig.getBaseUrl())) {
			Log.e("devtag", "重新初始化config等全局变量");
			// ClientVersion is initialized first because the save folder and the proxy port are
			// read from it right after.
			ClientVersion.getInstance().init(context);
			FolderMgr.getInstance().setSaveFolder(
					ClientVersion.getInstance().getSaveFolderName());
			DefaultValues.getInstance().init(context);
			ApnSupportConfig.getInstance().init(context);
			App.getInstance().init(context.getApplicationContext());
			HttpProxyServer.LOCAL_HTTP_PROXY_PORT = ClientVersion.getInstance()
					.getHttpProxyPort();
			// The local config is loaded and saved through App. If loading throws, the error is
			// logged and the proxy setup below still runs.
			try {
				mConfig = ConfigInfo.load(context);
				App.getInstance().saveConfig(mConfig, false);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				IFlytekLog.e("RingDiy", "加载本地配置失败");
			} catch (IOException e) {
				e.printStackTrace();
				IFlytekLog.e("RingDiy", "加载本地配置失败");
			}
			HttpProxyManager.getInstance(context).setNetworkProxy();
		}
	}

}
