package com.iflytek.idata.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings and run state of the statistics collector, shared by its classes.
 */
public final class AppConfig2 {

	private AppConfig2() {
	}

	/** Whether statistics are collected at all. */
	public static volatile boolean enableStatistics = true;
	/** Set once a custom device id was given (setDUID). */
	public static volatile boolean initialized;
	public static volatile boolean debugMode;

	/** Whether native crash dumps are looked for. */
	public static volatile boolean enableUploadOnWifi;
	/** Whether main-thread blocks and ANRs are watched. */
	public static volatile boolean enableNetworkLog;
	/** Whether pages are recorded automatically. */
	public static volatile boolean enableCrashReport = true;
	/** Whether uncaught exceptions are recorded. */
	public static volatile boolean enableLocation;
	/** Whether a heartbeat runs while the app is in the background. */
	public static volatile boolean strictMode;

	/** Whether a user is bound (bindUser); logFilePath then holds the user id. */
	public static volatile boolean isUploading;
	public static volatile String logFilePath;

	public static volatile String appKey;
	public static volatile String configUrl;
	public static volatile String productName;
	/** Class name of the activity resumed last. */
	public static volatile String deviceId;
	public static volatile String sessionId;

	/** A session goes on when the app comes back within this many milliseconds. */
	public static volatile long connectTimeout = 30000;
	/** Milliseconds between two deliveries of the stored events. */
	public static volatile long uploadIntervalMillis = 600000;
	/** When the app came to the foreground last, in milliseconds. */
	public static volatile long lastConfigVersion = System.currentTimeMillis();
	/** Milliseconds between two checks of the system configuration. */
	public static volatile long logExpireInterval = 24L * 3600 * 1000;

	/** Number of started activities; 0 means the app is in the background. */
	public static volatile int foregroundCheckMode;
	/** Index of the last stored event file. */
	public static volatile int retryCount = -1;
	/** Longest page name accepted. */
	public static volatile int logLevelMask = 256;

	public static volatile Map<String, String> extraParams = new HashMap<String, String>();
	/** Events the configuration allows; empty means all. */
	public static volatile Set<String> whitelist = new HashSet<String>();
}
