/*
 * Finds the current process name and caches it in a static field for the rest of the process's
 * life. getCurProcessName tries three sources in order and stops at the first non-null one:
 * Application.getProcessName on Android P and later, then ActivityThread.currentProcessName
 * through reflection, then ActivityManager's list of running processes matched by pid. The lookup
 * runs under a lock on the class so concurrent first calls resolve the name once.
 */
package com.iflytek.lib.basefunction.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * null means the name is not known yet. A failed lookup stores nothing, so the next call tries
     * all three sources again.
     */
    private static String PROCESS_NAME;

    public static String getCurProcessName(Context context) {
        if (PROCESS_NAME != null) {
            return PROCESS_NAME;
        }
        synchronized (ProcessUtils.class) {
            // This second check inside the lock keeps a thread that waited on the lock from
            // repeating a lookup another thread just finished.
            if (PROCESS_NAME != null) {
                return PROCESS_NAME;
            }
            // 方式一
            String name = getCurrentProcessNameByApplication();
            // 方式二
            if (name == null) {
                name = getCurrentProcessNameByActivityThread();
            }
            // 方式三
            if (name == null) {
                name = getCurrentProcessNameByActivityManager(context);
            }
            if (name == null) {
                return null;
            }
            PROCESS_NAME = name;
            return PROCESS_NAME;
        }
    }

    public static String getCurrentProcessNameByActivityManager(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Takes the first entry whose pid equals ours. It returns null if the manager or the
            // list is missing or no entry matches.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }

    public static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        @SuppressLint("PrivateApi")
        Class<?> atClz = null;
        try {
            // The class is loaded without initialising it, through the framework's class loader.
            // Any Throwable, such as a missing hidden method, is printed and yields null, so the
            // caller falls through to the next source.
            atClz = Class.forName("android.app.ActivityThread",
                    false,
                    Application.class.getClassLoader());
            @SuppressLint("DiscouragedPrivateApi")
            Method method = atClz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            // instanceof also rejects a null result, leaving processName null.
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static String getCurrentProcessNameByApplication() {
        // Below Android P this returns null, so getCurProcessName moves on to the reflection
        // source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
