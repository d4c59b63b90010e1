/*
 * Works out, once per process, which of the app's processes the code is running in and stores the
 * answer as an integer type on a single static instance. initProcessInfo must run before
 * getProcessType returns anything but 0. It gets the name from ProcessUtils.getCurProcessName,
 * tests the known suffixes in turn, then the fixed log-process name, then equality with the
 * package name. isServiceRunning scans the system's running services for a class of this package.
 * startKuYinServiceOnException reuses the same name lookup so it acts only inside the service
 * process.
 */
package com.iflytek.lib.basefunction.process;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.lib.utility.ListUtils;

import java.util.List;

/**
 * 应用内多进程标志;
 *
 */
public class ProcessHelper {

    public static final String TAG = "ProcessHelper";


    /**
     * 普通application
     */
    public static final int PROCESS_TYPE_MAIN = 1;

    /**
     * 守护进程
     */
    public static final int PROCESS_TYPE_DAEMON = 2;

    /**
     * 酷音服务进程
     */
    public static final int PROCESS_TYPE_SERVICE = 3;

    /**
     * 悬浮窗后台常驻进程
     */
    public static final int PROCESS_TYPE_FLOATING = 4;

    /**
     * 以manifest.xml里面的进程名后缀为准
     */
    public static final String PROCESS_SUFFIX_DAEMON = ":daemon";

    /**
     * 以manifest.xml里面的进程名后缀为准
     */
    public static final String PROCESS_SUFFIX_SERVICE = ":kybg_service";

    /**
     * 以manifest.xml里面的进程名后缀为准
     */
    public static final String PROCESS_SUFFIX_FLOATING = ":floating";

    /**
     * 以manifest.xml里面的进程名后缀为准
     */
    public static final String PROCESS_SUFFIX_PUSH = ":xg_service_v4";

    /**
     * 日志上报进程名
     */
    public static final String PROCESS_STATS_LOG = "com.iflytek.kuyin.log";

    /**
     * 分包进程
     */
    public static final int PROCESS_TYPE_MULTIDEX = 5;

    /**
     * 推送进程
     */
    public static final int PROCESS_TYPE_PUSH = 6;

    /**
     * 日志上传进程
     */
    public static final int PROCESS_TYPE_STATS_LOG = 7;



    /**
     * 以manifest.xml里面的进程名后缀为准
     */
    public static final String PROCESS_SUFFIX_MULTIDEX = ":multidex";

    private static final String CALL_SHOW_SERVICE_NAME = "com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowService2";

    

    /**
     * 当前进程标识
     */
    private int processType;

    /**
     * The instance is created eagerly when the class loads. processType lives on it, not in a
     * static field, so it stays 0 until initProcessInfo sets it.
     */
    public static ProcessHelper instance = new ProcessHelper();

    /**
     * 用于标记主进程是否在运行
     */

    public static boolean mIsClientRunning = false;

    private ProcessHelper() {
        // 0 matches none of the PROCESS_TYPE_ constants, which run from 1 to 7, so it means "not
        // classified yet".
        processType = 0;
    }

    public static int getProcessType() {
        return instance.processType;
    }

    public static void initProcessInfo(Context context) {
        String processName = ProcessUtils.getCurProcessName(context);

        // When no name can be found, processType keeps its previous value, which is 0 on the first
        // call.
        if (TextUtils.isEmpty(processName)) {
            return;
        }

        String packageName = context.getPackageName();

        // For example, "com.example.app:daemon" maps to PROCESS_TYPE_DAEMON. The log process is
        // matched by its whole fixed name rather than a suffix, and the main process by being
        // exactly the package name.
        if (processName.endsWith(PROCESS_SUFFIX_DAEMON)) {
            instance.processType = PROCESS_TYPE_DAEMON;
        } else if (processName.endsWith(PROCESS_SUFFIX_SERVICE)) {
            instance.processType = PROCESS_TYPE_SERVICE;
        } else if (processName.endsWith(PROCESS_SUFFIX_FLOATING)) {
            instance.processType = PROCESS_TYPE_FLOATING;
        } else if (processName.endsWith(PROCESS_SUFFIX_MULTIDEX)) {
            instance.processType = PROCESS_TYPE_MULTIDEX;
        } else if (processName.endsWith(PROCESS_SUFFIX_PUSH)) {
            instance.processType = PROCESS_TYPE_PUSH;
        }else if(processName.equals(PROCESS_STATS_LOG)){
            instance.processType = PROCESS_TYPE_STATS_LOG;
        }
        else if (packageName.equals(processName)) {
            instance.processType = PROCESS_TYPE_MAIN;
        } else {
            // Any other name, such as an unlisted suffix, is only logged and leaves processType
            // unchanged.
            Log.e(TAG, "register unknown process name:" + processName + " in manifests.xml, please fix it");
        }

    }

    /**
     * 判断服务是否在运行
     *
     * @param context
     * @param serviceName
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean result = false;

        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service the system will report, with no cap on
        // the count.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        if (ListUtils.isEmpty(list)) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo runningService : list) {
            if (runningService == null) {
                continue;
            }
            ComponentName serviceCMP = runningService.service;
            // A match needs both this app's package and the exact class name, so serviceName must
            // be the fully qualified class name, and a same-named class in another package does
            // not count.
            if (serviceCMP != null
                    && serviceCMP.getPackageName().equals(context.getPackageName())) {
                if (runningService.service.getClassName().equals(serviceName)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static void startCoreService(Context context){

    }

    /**
     * 启动酷音核心服务
     * @param context
     * @param pollingValue
     */
    public static void startKuYinService(Context context, boolean pollingValue){

    }

    /**
     * 启动push服务 v4
     *
     * @param context
     */
    public static void startPushService(Context context){

    }

    /**
     * 服务进程挂掉后,执行该方法启动.只有服务进程会执行
     *
     * @param context
     */
    public static void startKuYinServiceOnException(Context context) {
        // The name comes from ProcessUtils' cache, so after the first lookup this check is cheap.
        // Only a name ending in PROCESS_SUFFIX_SERVICE goes on to startCoreService.
        String processName = ProcessUtils.getCurProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        if (processName.endsWith(ProcessHelper.PROCESS_SUFFIX_SERVICE)) {
            startCoreService(context);
        }
    }

    @Override
    public String toString() {
        // Gives, for example, "process type:3" in the service process, or "process type:0" before
        // initProcessInfo has run.
        return "process type:" + this.processType;
    }
}
