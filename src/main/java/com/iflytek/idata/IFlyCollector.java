/*
 * Holds the static entry points that apps call. init copies an optional Config into AppConfig2 and
 * Collector, validates the app id, starts CollectorManager and the enabled monitors, and registers
 * activity callbacks for page tracking and background upload. Every other reporting call returns
 * without effect while statistics are disabled or before init has finished, because initialized is
 * set as init's last step. Accepted calls are forwarded to the CollectorManager singleton, which
 * queues them on its background thread. Config and EventInfo setters ignore empty or out-of-range
 * values.
 */
package com.iflytek.idata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.config.AppConfig2;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.monitor.AnrMonitor;
import com.iflytek.idata.monitor.BlockMonitor;
import com.iflytek.idata.nativecrash.NativeCrashHandler;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.util.AppInfoUtils;
import com.iflytek.idata.util.Logger;
import com.iflytek.idata.util.SystemUtils;
import com.iflytek.idata.util.ValidationUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 前端接口
 */
public class IFlyCollector {
	/**
	 * Set only at the end of a successful init; if init throws, it stays false.
	 */
	public static volatile boolean initialized;

	/**
	 * 设置Collector运行模式。
	 * 
	 * @param debugMode
	 *            true 即为debug模式，false为release模式
	 */
	public static void setDebugMode(boolean debugMode) {
		Logger.setDebug(debugMode);
		AppConfig2.debugMode = debugMode;
		Collector.enableDebugMode(debugMode);
	}

	/**
	 * 统计总开关，设置为false之后所有接口都不会执行，这个方法在init前调用。
	 */
	public static void setEnabled(boolean enabled) {
		// Every entry point checks this flag, so clearing it after init also turns later calls
		// into no-ops.
		AppConfig2.enableStatistics = enabled;
	}

	/**
	 * 设置AAID
	 * 
	 * @param aaid
	 *            --AAID
	 */
	public static void setAAID(String aaid) {
		Collector.setAAID(aaid);
	}

	/**
	 * 设置自定义设备ID
	 * 
	 * @param duid
	 *            --自定义设备ID
	 */
	public static void setDUID(String duid) {
		// Sets AppConfig2.initialized, which init requires for app ids starting with D, so for
		// such ids this must be called before init.
		AppConfig2.initialized = true;

		Collector.setDUID(duid);
	}

	/**
	 * 设置OAID
	 * 
	 * @param oa
	 *            --OAID
	 */
	public static void setOAID(String oa) {
		Collector.setOAID(oa);
	}

	/**
	 * 设置VAID
	 * 
	 * @param vaid
	 *            --VAID
	 */
	public static void setVAID(String vaid) {
		Collector.setVAID(vaid);
	}


	/**
	 * 采集SDK初始化接口
	 * 
	 * @param application
	 *            --APK主类，联入项目之后，在应用APPLICATION类的onCreate中调用
	 */
	public static void init(Application application) {
		init(application, null);
	}

	/**
	 * 采集SDK初始化接口
	 * 
	 * 
	 * @param application
	 *            --APK主类，联入项目之后，在应用APPLICATION类的onCreate中调用
	 * @param config
	 *            --设置上传点等配置
	 */
	public static void init(final Application application, Config config) {
		// After a successful init, repeated calls return here, so any second Config is ignored.
		if (!AppConfig2.enableStatistics || initialized) {
			return;
		}

		// Config values are copied only when set: empty strings and non-positive numbers keep the
		// current values, while channel and the boolean switches are copied as given.
		if (config != null) {
			if (!TextUtils.isEmpty(config.appId)) {
				AppConfig2.appKey = config.appId;

				Collector.setAppId(config.appId);
			}

			Collector.setChannel(config.channel);
			if (!TextUtils.isEmpty(config.source)) {
				AppConfig2.productName = config.source;

				Collector.setSource(config.source);
			}
			if (!TextUtils.isEmpty(config.configDestination)) {
				AppConfig2.configUrl = config.configDestination;
			}
			if (!TextUtils.isEmpty(config.logDestination)) {
				Collector.setDestination(config.logDestination);
			}
			// Each switch goes into an AppConfig2 flag that gates a feature. catchNativeCrash
			// becomes enableUploadOnWifi (native crash handler), catchBlock becomes
			// enableNetworkLog (block threshold and ANR monitor), autoPage becomes
			// enableCrashReport, catchUncaughtException becomes enableLocation, and backgroundMode
			// becomes strictMode (heartbeat).
			AppConfig2.enableUploadOnWifi = config.catchNativeCrash;
			AppConfig2.enableNetworkLog = config.catchBlock;

			if (AppConfig2.enableNetworkLog && config.blockThreshold > 0) {
				BlockMonitor.getInstance(application.getApplicationContext()).setBlockThreshold(config.blockThreshold);
			}

			AppConfig2.enableCrashReport = config.autoPage;
			AppConfig2.enableLocation = config.catchUncaughtException;

			if (config.sendInterval > 0) {
				AppConfig2.uploadIntervalMillis = config.sendInterval;
			}

			if (config.sessionContinueMillis > 0) {
				AppConfig2.connectTimeout = config.sessionContinueMillis;
			}

			if (config.headerParams != null && !config.headerParams.isEmpty()) {
				AppConfig2.extraParams = config.headerParams;
			}

			AppConfig2.strictMode = config.backgroundMode;

			if (config.maxCacheSize > 0) {
				Collector.setCacheSize(config.maxCacheSize);
			}
		}

		final Context context = application.getApplicationContext();

		// The app id is read through SystemUtils.getAppKey, not taken from config.appId. An
		// invalid id throws IllegalArgumentException, and a D-prefixed id without an earlier
		// setDUID throws IllegalStateException; both leave initialized false.
		String appid = SystemUtils.getAppKey(context);
		if (!ValidationUtils.isValidAppId(appid)) {
			throw new IllegalArgumentException("appid is illegal, please check!");
		} else if (appid.startsWith("D") && !AppConfig2.initialized) {
			// 开发者使用D开头appid，没有设置过setDUID
			throw new IllegalStateException("please use setDUID to set customize device id, or change an appid");
		}

		// 初始化前端
		CollectorManager.getInstance().start2(context);

		// start2 has already run, so CollectorManager's handler exists before the lifecycle
		// callbacks can post to it.
		AppInfoUtils.init(context);

		// ANR monitoring needs API level 16 or higher; on older systems it is only logged.
		if (AppConfig2.enableNetworkLog) {
			// anr检测
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				AnrMonitor.start(context);
			} else {
				Logger.info("Collector", "anr check don't support system version under android 4.1");
			}
		}

		if (AppConfig2.enableUploadOnWifi) {
			// A failure while starting the native crash handler is logged and does not stop init.
			try {
				NativeCrashHandler handler = new NativeCrashHandler(context);
				handler.start();
			} catch (Exception e) {
				Logger.error("Collector", "check native crash error : " + e);
			}
		}

		// 自动页面监听
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				// foregroundCheckMode counts started minus stopped activities. For example, A
				// starts (1), B starts (2), A stops (1), B stops (0); only the drop to 0 uploads
				// logs.
				AppConfig2.foregroundCheckMode++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				CollectorManager.getInstance().resume(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				CollectorManager.getInstance().pause(activity);
			}

			@Override
			public void onActivityStopped(Activity activity) {
				AppConfig2.foregroundCheckMode--;

				if (AppConfig2.foregroundCheckMode == 0) {
					CollectorManager.getInstance().uploadLogs(activity.getApplicationContext());
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});

		// Each init makes a new session id, which endPage stamps on page events. The current_index
		// state value, or -1 if it is missing, is loaded into AppConfig2.retryCount.
		AppConfig2.sessionId = SystemUtils.generateUuid();

		// 获取日志当前游标
		AppConfig2.retryCount = DataStore.getStatePreferences(application.getApplicationContext()).getInt("current_index", -1);

		// 初始化成功标志
		initialized = true;
	}

	public static String getCurrentSessionId() {
		return AppConfig2.sessionId;
	}

	/**
	 * @param info
	 *            --事件信息
	 */
	public static void onEvent(final EventInfo info) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		if (info == null) {
			Logger.error("Collector", "event cannot be null ");
			return;
		}

		CollectorManager.getInstance().sendEvent(info.toEntity(), "custom");
	}

	/**
	 * 开始计时事件
	 * 
	 * @param info
	 *            --计时事件信息
	 */
	public static void onEventBegin(final EventInfo info) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}
		// The entity is built from info on the calling thread; endEvent later refers to it by id
		// only.
		CollectorManager.getInstance().beginEvent(info.toEntity());
	}

	/**
	 * 结束计时事件
	 * 
	 * @param eventId
	 *            --计时事件id，与开始记录统一
	 */
	public static void onEventEnd(final String eventId) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		CollectorManager.getInstance().endEvent(eventId);
	}

	/**
	 * 自定义错误事件
	 * 
	 * @param errorId
	 *            --关联id，由用户自己传入
	 * @param msg
	 *            --错误描述
	 */
	public static void onError(String errorId, String msg) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		CollectorManager.getInstance().reportError("custom", errorId, msg);
	}

	/**
	 * 自定义页面结束
	 * 
	 * @param name
	 *            --页面名称
	 */
	public static void onPageEnd(String name) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		// Empty names are dropped silently. Names that fail isValidPageName are logged, and the
		// ended name must match the page on top of CollectorManager's stack.
		if (TextUtils.isEmpty(name)) {
			return;
		}

		if (!ValidationUtils.isValidPageName(name)) {
			Logger.warn("Collector", "pageName is large than " + AppConfig2.logLevelMask);
			return;
		}

		CollectorManager.getInstance().endPage(name);
	}

	/**
	 * 自定义页面开始
	 * 
	 * @param name
	 *            --页面名称
	 */
	public static void onPageStart(String name) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		if (TextUtils.isEmpty(name)) {
			return;
		}

		if (!ValidationUtils.isValidPageName(name)) {
			Logger.warn("Collector", "pageName is large than " + AppConfig2.logLevelMask);
			return;
		}

		// Pushes the page onto CollectorManager's stack; an onPageEnd with the same name closes
		// it.
		CollectorManager.getInstance().beginPage(name);


	}

	/**
	 * 在线参数更新
	 * 
	 * @param listener
	 *            --在线参数回调
	 */
	public static void updateCustomConfig(final OnlineConfigListener listener) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		CollectorManager.getInstance().updateOnlineConfig(listener);
	}

	public static String getCustomConfig(Context context, String key) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return "";
		}

		// Returns an empty string when disabled, not initialized, given a null context or empty
		// key, or when the key is missing, so these cases look the same as a stored empty value.
		if (context == null || TextUtils.isEmpty(key)) {
			return "";
		}

		SharedPreferences preferences = DataStore.getOnlineConfigPreferences(context);
		if (preferences != null) {
			return preferences.getString(key, "");
		}

		return "";
	}

	/**
	 * 记录发送
	 * 
	 * @param event
	 *            --日志内容
	 */
	public static void freeLog(JSONObject event, final boolean compressed) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		CollectorManager.getInstance().sendRawLog(event, compressed);
	}

	/**
	 * 进程结束前调用，记录当前页面暂停
	 * 
	 * @param context
	 *            --AndroidActivity上下文
	 */
	public static void onKillProcess(Context context) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		// Unlike pause, this calls PauseTask.execute directly from the caller's thread instead of
		// posting to the collector handler, and it skips the class-name check against the resumed
		// activity.
		new PauseTask(context.getApplicationContext()).execute();
	}

	/**
	 * 提交日志，仅在debug模式下可用
	 */
	public static void flush() {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		if (!AppConfig2.debugMode) {
			Logger.error("Collector", " method flush must use in debug mode!");
			return;
		}

		CollectorManager.getInstance().flush();
	}

	/**
	 * 账号绑定
	 * 
	 * @param uuid
	 *            --用户UUID
	 */
	public static void bindUser(String uuid, Map<String, String> udMap) {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		// 上一次的账号尚未解绑 帮他解绑
		if (AppConfig2.isUploading && !TextUtils.isEmpty(AppConfig2.logFilePath)) {
			// If a user is still bound, a user_logout is sent first; this happens even when the
			// new uuid then turns out empty, which leaves no user bound.
			Logger.warn("Collector", "already bind, unbind first");
			unBindUser();
		}

		if (TextUtils.isEmpty(uuid)) {
			Logger.error("Collector", "uid cannot empty!");
			return;
		}

		// logFilePath holds the bound uid and isUploading marks that a user is bound; while both
		// are set, endPage stamps this uid on page events.
		AppConfig2.logFilePath = uuid;

		AppConfig2.isUploading = true;

		EventEntity entity = new EventEntity("user_login");
		entity.udMap = udMap;

		CollectorManager.getInstance().sendEvent(entity, "account");
	}

	/**
	 * 账号解绑
	 */
	public static void unBindUser() {
		if (!AppConfig2.enableStatistics || !initialized) {
			return;
		}

		// The logout event takes the stored uid before both fields are cleared.
		if (AppConfig2.isUploading) {
			EventEntity entity = new EventEntity("user_logout");
			entity.uid = AppConfig2.logFilePath;
			CollectorManager.getInstance().sendEvent(entity, "account");

			AppConfig2.isUploading = false;
			AppConfig2.logFilePath = null;
		} else {
			// 没有传登陆数据
			Logger.warn("Collector", "no user bind, cannot unbind");
		}
	}

	/**
	 * Setters keep the previous value when given empty strings, empty maps or out-of-range
	 * numbers. The fields are public, so direct assignment skips those checks, and init then only
	 * requires numbers to be positive.
	 */
	public static class Config {
		public String appId;
		public String channel;
		public String source;
		public String configDestination;
		public String logDestination;
		public boolean catchNativeCrash;
		public boolean catchBlock;
		public long blockThreshold;
		/**
		 * 页面采集开关，默认开启。
		 */
		public boolean autoPage = true;
		public boolean catchUncaughtException;
		public long sendInterval;

		public long sessionContinueMillis;

		public Map<String, String> headerParams;

		public boolean backgroundMode;

		public int maxCacheSize;

		/**
		 * 设置应用ID
		 * 
		 * @param appId
		 *            -- 应用ID
		 */
		public void setAppId(String appId) {
			if (!TextUtils.isEmpty(appId)) {
				this.appId = appId;
			}
		}

		/**
		 * 应用渠道
		 * 
		 * @param channel
		 *            --渠道ID
		 */
		public void setChannel(String channel) {
			if (!TextUtils.isEmpty(channel)) {
				this.channel = channel;
			}
		}

		/**
		 * 设置来源
		 * 
		 * @param source
		 *            --来源
		 */
		public void setSource(String source) {
			if(!TextUtils.isEmpty(source)){
				this.source = source;
			}
		}

		/**
		 * 配置服务端点
		 * 
		 * @param configDestination
		 *            --服务端点URL
		 */
		public void setConfigDestination(String configDestination) {
			if (!TextUtils.isEmpty(configDestination)) {
				this.configDestination = configDestination;
			}
		}

		/**
		 * 日志服务主机地址
		 * 
		 * @param logDestination
		 *            --服务端点URL
		 */
		public void setLogDestination(String logDestination) {
			if (!TextUtils.isEmpty(logDestination)) {
				this.logDestination = logDestination;
			}
		}

		/**
		 * 页面采集开关 默认采集
		 * 
		 * @param autoPage
		 */
		public void setAutoPage(boolean autoPage) {
			this.autoPage = autoPage;
		}

		/**
		 * native crash catch
		 * 
		 * @param catchNativeCrash
		 *            --true 开启 , false 关闭
		 */
		public void setCatchNativeCrash(boolean catchNativeCrash) {
			this.catchNativeCrash = catchNativeCrash;
		}

		/**
		 * 卡顿检测开关
		 *
		 * @param catchBlock
		 *            --true 开启 
		 */
		public void setCatchBlock(boolean catchBlock) {
			this.catchBlock = catchBlock;
		}

		/**
		 * 卡顿时间
		 *
		 * @param blockThreshold
		 *            --卡顿时间阈值
		 */
		public void setBlockThreshold(long blockThreshold) {
			this.blockThreshold = blockThreshold;
		}

		/**
		 * 设置日志上传周期
		 * 
		 * @param interval
		 *            --周期ms
		 */
		public void setSendInterval(long interval) {
			// Accepts 60000 to 1800000 ms inclusive; a value such as 30000 is logged and leaves 0,
			// which init treats as unset.
			if (interval >= 60000 && interval <= 1800000) {
				sendInterval = interval;
			} else {
				Logger.error("Collector", " send interval in invalid");
			}
		}

		/**
		 * A positive value replaces AppConfig2.connectTimeout during init; zero or a negative
		 * value is ignored.
		 */
		public void setSessionContinueMillis(long sessionContinueMillis) {
			if (sessionContinueMillis > 0) {
				this.sessionContinueMillis = sessionContinueMillis;
			}
		}

		/**
		 * 设置自定义Header
		 * 
		 * @param headerParams
		 *            --自定义参数
		 */
		public void setHeaderParams(Map<String, String> headerParams) {
			if (headerParams != null && !headerParams.isEmpty()) {
				this.headerParams = headerParams;
			}
		}

		/**
		 * 开启后台打点能力
		 * 
		 * @param backgroundMode
		 *            --默认关闭
		 */
		public void setBackgroundMode(boolean backgroundMode) {
			this.backgroundMode = backgroundMode;
		}

		/**
		 * 最大日志缓存大小。
		 * 
		 * @param size
		 *            --缓存大小(MB) ,有效配置 >1<11
		 */
		public void setMaxCacheSize(int size) {
			// Accepts 2 to 10 MB; any other size keeps the current value, and 0 makes init leave
			// the cache size unchanged.
			if (size >= 2 && size <= 10) {
				maxCacheSize = size;
			}
		}

		/**
		 * 是否捕捉未捕捉的异常
		 */
		public void setCatchUncaughtException(boolean catchUncaughtException) {
			this.catchUncaughtException = catchUncaughtException;
		}

	}

	/**
	 * 记录类
	 */
	public static class EventInfo {
		public String eventId;
		public String extension;
		public String objectId;
		public String moduleId;
		public Map<String, String> udMap;
		public long duration;

		/**
		 * Setters return this for chaining and ignore empty strings, empty maps and non-positive
		 * durations, keeping the earlier value.
		 */
		public EventInfo(String eventId) {
			this.eventId = eventId;
		}

		/**
		 * Each call builds a new entity through the EventEntity constructor.
		 */
		public EventEntity toEntity() {
			return new EventEntity(this);
		}

		public long getDuration() {
			return duration;
		}

		public String getEventId() {
			return eventId;
		}

		public String getExtension() {
			return extension;
		}

		public String getModuleId() {
			return moduleId;
		}

		public String getObjectId() {
			return objectId;
		}

		public Map<String, String> getUdMap() {
			return udMap;
		}

		public EventInfo setDuration(long duration) {
			if (duration > 0) {
				this.duration = duration;
			}
			return this;
		}

		public EventInfo setExtension(String extension) {
			if (!TextUtils.isEmpty(extension)) {
				this.extension = extension;
			}
			return this;
		}

		public EventInfo setModuleId(String moduleId) {
			if (!TextUtils.isEmpty(moduleId)) {
				this.moduleId = moduleId;
			}
			return this;
		}

		public EventInfo setObjectId(String objectId) {
			if (!TextUtils.isEmpty(objectId)) {
				this.objectId = objectId;
			}
			return this;
		}

		public EventInfo setUdMap(Map<String, String> udMap) {
			if (udMap != null && !udMap.isEmpty()) {
				this.udMap = udMap;
			}
			return this;
		}
	}

}
