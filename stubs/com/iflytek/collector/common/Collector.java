// Stand-in for the maker's log collection SDK (com.iflytek.collector), which no package registry
// serves. It keeps the settings it is given; nothing is sent anywhere.
package com.iflytek.collector.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Collector {

	private static Context sContext;
	private static boolean sDebug;
	private static int sCacheSizeMb = 2;
	private static final Map<String, String> sSettings = new HashMap<String, String>();
	private static Map<String, String> sHeaderParams = new HashMap<String, String>();

	private Collector() {
	}

	public static synchronized void init(Context context) {
		sContext = context == null ? null : context.getApplicationContext();
	}

	public static synchronized boolean isInited() {
		return sContext != null;
	}

	public static void enableDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static boolean isDebugMode() {
		return sDebug;
	}

	/** Cache limit in megabytes. */
	public static synchronized void setCacheSize(int megabytes) {
		if (megabytes > 0) {
			sCacheSizeMb = megabytes;
		}
	}

	public static synchronized int getCacheSize() {
		return sCacheSizeMb;
	}

	public static synchronized void setHeaderParams(Map<String, String> params) {
		sHeaderParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
	}

	public static synchronized Map<String, String> getHeaderParams() {
		return new HashMap<String, String>(sHeaderParams);
	}

	private static synchronized void set(String key, String value) {
		sSettings.put(key, value);
	}

	public static synchronized String get(String key) {
		return sSettings.get(key);
	}

	public static void setAppId(String appId) {
		set("appid", appId);
	}

	public static void setChannel(String channel) {
		set("channel", channel);
	}

	public static void setSource(String source) {
		set("source", source);
	}

	public static void setDestination(String destination) {
		set("destination", destination);
	}

	public static void setAAID(String aaid) {
		set("aaid", aaid);
	}

	public static void setDUID(String duid) {
		set("duid", duid);
	}

	public static void setOAID(String oaid) {
		set("oaid", oaid);
	}

	public static void setVAID(String vaid) {
		set("vaid", vaid);
	}
}
