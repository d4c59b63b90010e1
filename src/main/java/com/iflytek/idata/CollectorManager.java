/*
 * Runs the collector's work on one background HandlerThread. Most public methods wrap a request in
 * a task or Runnable and post it to the handler, so the requests run one at a time in posting
 * order. start2 must be called before anything else, because it creates the handler. Its first
 * posted task restores saved configuration, passes the header params to Collector, initializes
 * Collector and checks whether the system config needs a refresh. Page timing keeps a stack of
 * open page events, which beginPage pushes and endPage pops on the handler thread.
 */
package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.config.AppConfig2;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.task.CustomConfigTask;
import com.iflytek.idata.task.ErrorTask;
import com.iflytek.idata.task.EventTask;
import com.iflytek.idata.task.FlushTask;
import com.iflytek.idata.task.FreeLogTask;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.task.ResumeTask;
import com.iflytek.idata.task.SystemConfigTask;
import com.iflytek.idata.util.Logger;
import com.iflytek.idata.util.SystemUtils;

import java.util.Stack;

import org.json.JSONObject;

public class CollectorManager {

	public Context context;

	public Handler handler;
	public HandlerThread handlerThread;

	public Stack<EventEntity> eventStack;

	public static volatile CollectorManager instance;

	/**
	 * Creates the shared instance lazily with double-checked locking; the volatile field makes a
	 * fully built instance visible to threads that skip the lock.
	 */
	public static CollectorManager getInstance() {
		if (instance == null) {
			synchronized (CollectorManager.class) {
				if (instance == null) {
					instance = new CollectorManager();
				}
			}
		}
		return instance;
	}

	public CollectorManager() {
		eventStack = new Stack<>();
	}

	public void start2(Context context) {

		this.context = context.getApplicationContext();

		handlerThread = new HandlerThread("iFlyCollector");
		handlerThread.start();

		handler = new CollectorHandler(this.context, handlerThread.getLooper());

		// This task is posted first, so it runs before any task queued by later calls. Config is
		// restored before Collector.init, so the restored header params and cache size reach
		// Collector before it is initialized.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 加载配置
				loadConfig(CollectorManager.this);

				Collector.setHeaderParams(AppConfig2.extraParams);

				// 初始化采集sdk
				Collector.init(contextOf(CollectorManager.this));

				// 检查系统配置
				checkConfigOf(CollectorManager.this);
			}
		});

		// The heartbeat starts 120000 ms after start2, and only when AppConfig2.strictMode is set;
		// init copies that flag from Config.backgroundMode. After the first heartbeat, onHeartbeat
		// schedules each next one.
		if (AppConfig2.strictMode) {
			// 引入心跳
			Message message = handler.obtainMessage(1);
			handler.sendMessageDelayed(message, 120000);
		}
	}

	public static void loadConfig(CollectorManager manager) {
		manager.restoreConfig();
	}

	public static Context contextOf(CollectorManager manager) {
		return manager.context;
	}

	public static void checkConfigOf(CollectorManager manager) {
		manager.checkSystemConfig();
	}

	/**
	 * Bound to the collector thread's looper; only messages with what 1, the heartbeat, are acted
	 * on, and any other message is ignored.
	 */
	static class CollectorHandler extends Handler {

		public Context context;

		public CollectorHandler(Context context, Looper looper) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}

			if (msg.what == 1) {
				onHeartbeat();
			}
		}

		/**
		 * When no START_MILLIS is stored (read as -1), writes DURATION as now minus
		 * AppConfig2.lastConfigVersion and END_MILLIS as now; for example, now 1000500 and 1000000
		 * give 500. It then reports and re-sends message 1, so the loop repeats every 120000 ms.
		 */
		private void onHeartbeat() {
			long currentTimeMs = System.currentTimeMillis();
			SharedPreferences preferences = DataStore.getStatePreferences(context);

			if (preferences != null) {
				long startMsLast = preferences.getLong(DataKeys.START_MILLIS, -1);
				if (startMsLast < 0) {
					// 已经切入后台，上次的start不存在
					SharedPreferences.Editor editor = preferences.edit();

					long duration = currentTimeMs - AppConfig2.lastConfigVersion;

					editor.putLong(DataKeys.DURATION, duration);
					editor.putLong(DataKeys.END_MILLIS, currentTimeMs);
					editor.apply();
				}
			}

			HeartbeatReporter.report(context);

			// 开始循环监听
			sendMessageDelayed(obtainMessage(1), 120000);
		}
	}

	/**
	 * Each getLong passes the current AppConfig2 value as its default, so missing keys leave
	 * settings unchanged; empty header_params or send_events strings skip parsing and keep the
	 * earlier maps.
	 */
	private void restoreConfig() {
		Logger.info("Collector", "init config");

		SharedPreferences preferences = DataStore.getSystemConfigPreferences(context);

		if (preferences != null) {

			// 会话重启间隔
			AppConfig2.connectTimeout = preferences.getLong("session_restart_interval", AppConfig2.connectTimeout);

			String headerParams = preferences.getString("header_params", "");
			if (!TextUtils.isEmpty(headerParams)) {
				AppConfig2.extraParams = ConfigParser.parseHeaderParams(headerParams);
			}

			String sendEvents = preferences.getString("send_events", "");
			if (!TextUtils.isEmpty(sendEvents)) {
				AppConfig2.whitelist = ConfigParser.parseSendEvents(sendEvents);
			}

			// 上传间隔
			AppConfig2.uploadIntervalMillis = preferences.getLong("send_interval", AppConfig2.uploadIntervalMillis);

			// cache size 默认 2M
			long cacheSize = preferences.getLong("max_cache_size", 2097152);
			// 设置缓存大小
			Collector.setCacheSize((int) cacheSize / 1048576);

			Logger.info("Collector", "config init : restart_interval = " + AppConfig2.connectTimeout + ",send_interval = "
					+ AppConfig2.uploadIntervalMillis + ",cache_size = " + cacheSize + ",head_params = " + headerParams);
		}
	}

	/**
	 * 记录页面暂停
	 * 
	 * @param context
	 *            --上下文
	 */
	public void pause(final Context context) {
		// Only the activity class last passed to resume may record a pause, because resume stores
		// its class name in AppConfig2.deviceId. A pause from any other class is logged and
		// dropped.
		if (!context.getClass().getName().equals(AppConfig2.deviceId)) {
			Logger.debug("Collector", "onPause called without context from corresponding onResume");
			return;
		}

		handler.post(new PauseTask(context));
	}

	/**
	 * 记录页面恢复
	 * 
	 * @param context
	 *            --上下文
	 */
	public void resume(Context context) {
		AppConfig2.deviceId = context.getClass().getName();

		handler.post(new ResumeTask(context.getApplicationContext()));
	}

	/**
	 * 记录页面
	 * 
	 * @param pageName
	 *            --页面
	 */
	public void endPage(final String pageName) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// Pages must end in the reverse order of their start, because only the page on
					// top of the stack can be ended. Ending an outer page while an inner one is
					// still open, or ending a name that was never started, is logged and ignored.
					if (eventStack.isEmpty() || !eventStack.peek().idString.equals(pageName)) {
						Logger.debug("Collector", "onPageEnd called without 'PageName' from corresponding onPageStart");
						return;
					}

					EventEntity entity = eventStack.pop();

					// 加入session-Id
					entity.sid = AppConfig2.sessionId;
					// Uses elapsedRealtime from beginPage, so wall-clock changes don't skew the
					// result; a start at 5000 and an end at 8200 give 3200 ms.
					entity.durationLong = SystemClock.elapsedRealtime() - entity.localStartTs;

					if (AppConfig2.isUploading && !TextUtils.isEmpty(AppConfig2.logFilePath)) {
						entity.uid = AppConfig2.logFilePath;
					}

					// 存储数据
					DataStore.saveEvent(contextOf(CollectorManager.this), entity);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};

		handler.post(task);
	}

	public void beginPage(final String pageName) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// Records the wall-clock start for the log and elapsedRealtime for the later
					// duration; the entity stays on the stack until endPage is called with the
					// same name.
					EventEntity entity = new EventEntity(pageName);
					entity.type = "page";
					entity.startTs = System.currentTimeMillis();
					entity.localStartTs = SystemClock.elapsedRealtime();
					eventStack.push(entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		handler.post(task);
	}

	/**
	 * 更新系统配置
	 */
	private void checkSystemConfig() {
		try {
			SharedPreferences prefs = DataStore.getStatePreferences(context);

			if (prefs != null) {
				// A missing last_check_time reads as 0, which makes the elapsed time the whole
				// epoch time. Otherwise a SystemConfigTask is posted only after more than
				// AppConfig2.logExpireInterval ms have passed.
				long lastCheckTime = prefs.getLong("last_check_time", 0);

				if (System.currentTimeMillis() - lastCheckTime > AppConfig2.logExpireInterval) {
					handler.post(new SystemConfigTask(context, null, "client_android"));
				}
			}
		} catch (Exception e) {
			Logger.error("Collector", "check system config error " + e.toString());
		}
	}

	/**
	 * 提交日志
	 */
	public void flush() {
		// Posts the same FlushTask as uploadLogs, but with the stored application context instead
		// of one supplied by the caller.
		handler.post(new FlushTask(context));
	}

	/**
	 * 应用切入后台时提交日志
	 */
	public void uploadLogs(Context context) {
		handler.post(new FlushTask(context));
	}

	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 将自定义事件，放入采集管道
	 * 
	 * @param entity
	 *            --实体对象
	 * @param type
	 *            --采集类型
	 */
	public void sendEvent(EventEntity entity, String type) {
		// The type is set on the caller's thread before posting. sendEvent, beginEvent and
		// endEvent differ only in the type and in the int passed to EventTask: 0, 1 or 2.
		entity.type = type;
		handler.post(new EventTask(context, entity, 0));
	}

	/**
	 * 将自定义事件，放入采集管道
	 * 
	 * @param entity
	 *            --实体对象
	 */
	public void beginEvent(EventEntity entity) {
		entity.type = "custom";
		handler.post(new EventTask(context, entity, 1));
	}

	public void endEvent(String eventId) {
		// The end request carries only the event id and the custom type; nothing from the entity
		// passed to beginEvent is copied here.
		EventEntity entity = new EventEntity(eventId);

		entity.type = "custom";

		handler.post(new EventTask(context, entity, 2));
	}

	/**
	 * 将自定义错误，放入采集管道
	 * 
	 * @param errorType
	 *            --错误类型，用户上报、自动捕捉
	 * @param errorLabel
	 *            --错误描述
	 * @param msg
	 *            --错误消息内容
	 */
	public synchronized void reportError(String errorType, String errorLabel, String msg) {
		// synchronized serializes callers while the entity is built; special characters are
		// stripped from msg before the entity is queued.
		ErrorEntity entity = new ErrorEntity();

		entity.msg = SystemUtils.removeSpecialChars(msg);
		entity.errorType = errorType;
		entity.errorLabel = errorLabel;

		handler.post(new ErrorTask(context, entity));
	}

	/**
	 * 上传原始日志
	 * 
	 * @param event
	 *            --日志消息
	 * @param compressed
	 *            --是否压缩
	 */
	public void sendRawLog(JSONObject event, final boolean compressed) {
		handler.post(new FreeLogTask(context, event, compressed));
	}

	/**
	 * 更新在线配置
	 * 
	 * @param listener
	 *            --回调接口
	 */
	public void updateOnlineConfig(OnlineConfigListener listener) {
		handler.post(new CustomConfigTask(context, listener, "custom"));
	}
}
