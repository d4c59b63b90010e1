/*
 * Builds the common request parameters and writes them by reflection into the same-named fields of
 * a request object. Each getter fills a static cache on first use and keeps the value once it is
 * non-empty. Both setters walk the same list of field names and resolve each field once per
 * request class through a shared map. They then pick the value by name and assign it, skipping any
 * name the class does not declare. They differ only in how the user id is read from the config
 * info.
 */
package com.iflytek.phoneshow.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.SdkManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 构造请求的公共参数，通过反射写入请求对象中的同名字段
 */

public class KuyinReqParamsUtils {

	/**
	 * Cached values. Each getter reloads its field while it is null or empty, so an empty source
	 * is read again on the next call.
	 */
	private static String version;
	private static String channel;
	private static String productID;
	private static String androidID;
	private static String appid;
	private static String appNo;

	/**
	 * Field names looked up on the request class, in the order they are set.
	 */
	private static final String[] COMMON_PARAMS = new String[] { "v", "cn",
			"pi", "di", "usid", "a", "an" };

	/**
	 * Sentinel stored in the cache for a name the class does not declare, so the failed lookup is
	 * not repeated.
	 */
	private static final Object INVALID_FIELD_VALUE = new Object();
	/**
	 * Holds either a Field already made accessible or the sentinel. It is shared by both setters,
	 * so a lookup done by one is reused by the other.
	 */
	private static final Map<String, Object> fieldCache = new ConcurrentHashMap<String, Object>();

	/** 获取版本号 **/
	public static final String getVersion() {
		if (TextUtils.isEmpty(version)) {
			version = "6.3.10";
		}
		return version;
	}

	/** 获取渠道号 **/
	public static final String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			channel = AppConfig.channel;
		}
		return channel;
	}

	/** 获取产品ID **/
	public static final String getProductID() {
		if (TextUtils.isEmpty(productID)) {
			productID = "001";
		}
		return productID;
	}

	/**
	 * 获取 手机的设备唯一标识号 Android ID
	 * 
	 * @param context
	 * @return androidID
	 */
	public static final String getAndroidID(Context context) {
		// A null context returns null even when an id is already cached.
		if (context == null) {
			return null;
		}
		if (TextUtils.isEmpty(androidID)) {
			androidID = Settings.System.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidID;
	}

	/**
	 * 获取 appid
	 */
	public static final String getAppid() {
		if (TextUtils.isEmpty(appid)) {
			appid = AppConfig.appId;
		}
		return appid;
	}

	public static final String getAn() {
		if (TextUtils.isEmpty(appNo)) {
			appNo = "KAZ001";
		}
		return appNo;
	}

	public static <T> void setCommonParams(T conObj, Context context) {
		Class<?> cls = conObj.getClass();
		String clsName = cls.getName();
		for (String fieldName : COMMON_PARAMS) {
			// For example, a class named com.x.Req gives keys such as "com.x.Req:di".
			String cacheKey = clsName + ":" + fieldName;
			Field f = null;
			Object obj = fieldCache.get(cacheKey);
			if (obj == null) {
				try {
					// getDeclaredField sees only fields declared on this class, not inherited
					// ones, so a name declared in a superclass is cached as missing.
					f = cls.getDeclaredField(fieldName);
					f.setAccessible(true);
					fieldCache.put(cacheKey, f);
				} catch (Exception e) {
					fieldCache.put(cacheKey, INVALID_FIELD_VALUE);
					continue;
				}
			} else if (obj == INVALID_FIELD_VALUE) {
				continue;
			} else {
				f = (Field) obj;
			}
			// A null value is still written and clears the field. For example, usid becomes null
			// when no config info or user is loaded.
			String val = null;
			if ("v".equals(fieldName)) {
				val = getVersion();
			} else if ("cn".equals(fieldName)) {
				val = getChannel();
			} else if ("pi".equals(fieldName)) {
				val = getProductID();
			} else if ("di".equals(fieldName)) {
				val = getAndroidID(context);
			} else if ("usid".equals(fieldName)) {
				ConfigInfo configInfo = SdkManager.getInstance()
						.getConfigInfo();
				if (configInfo != null && configInfo.matrixUser != null) {
					val = configInfo.matrixUser.userid;
				}
			} else if ("a".equals(fieldName)) {
				val = getAppid();
			} else if ("an".equals(fieldName)) {
				val = getAn();
			}
			try {
				// A failing set, such as on a field whose type is not String, is ignored and that
				// field keeps its old value.
				f.set(conObj, val);
			} catch (Exception e) {
			}
		}
	}
	
	public static <T> void setKYCommonParams(T conObj, Context context) {
		Class<?> cls = conObj.getClass();
		String clsName = cls.getName();
		for (String fieldName : COMMON_PARAMS) {
			String cacheKey = clsName + ":" + fieldName;
			Field f = null;
			Object obj = fieldCache.get(cacheKey);
			if (obj == null) {
				try {
					f = cls.getDeclaredField(fieldName);
					f.setAccessible(true);
					fieldCache.put(cacheKey, f);
				} catch (Exception e) {
					fieldCache.put(cacheKey, INVALID_FIELD_VALUE);
					continue;
				}
			} else if (obj == INVALID_FIELD_VALUE) {
				continue;
			} else {
				f = (Field) obj;
			}
			String val = null;
			if ("v".equals(fieldName)) {
				val = getVersion();
			} else if ("cn".equals(fieldName)) {
				val = getChannel();
			} else if ("pi".equals(fieldName)) {
				val = getProductID();
			} else if ("di".equals(fieldName)) {
				val = getAndroidID(context);
			} else if ("usid".equals(fieldName)) {
				ConfigInfo configInfo = SdkManager.getInstance()
						.getConfigInfo();
				if (configInfo != null) {
					// Unlike setCommonParams, the user id comes from getUserId rather than from
					// the matrixUser field.
					val = configInfo.getUserId();
				}
			} else if ("a".equals(fieldName)) {
				val = getAppid();
			} else if ("an".equals(fieldName)) {
				val = getAn();
			}
			try {
				f.set(conObj, val);
			} catch (Exception e) {
			}
		}
	}
}
