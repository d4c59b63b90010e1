/*
 * Calls an AppOpsManager method named at run time with the signature (int, int, String) and
 * returns its result. Every failure is swallowed and yields null, just as a void method does.
 */
package com.iflytek.callshow.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static Object invokeMethod(AppOpsManager object, String method, int uid, int mode, String reInstallPkg) {

		Method m;
		Object result = null;
		try {
			m = AppOpsManager.class.getMethod(method, int.class, int.class, String.class);
			m.setAccessible(true);
			result = m.invoke(object, uid, mode, reInstallPkg);

		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {

		} catch (Exception e) {

		}

		return result;
	}
}
