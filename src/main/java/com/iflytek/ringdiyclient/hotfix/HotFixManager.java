/*
 * Keeps one boolean in the private "hotfix" preferences: setPatchReady sets it, and
 * checkNeedKillProcess2HotFix, when it finds it set, clears it and kills the current process.
 */
package com.iflytek.ringdiyclient.hotfix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 热修复补丁：补丁下载好后需要重启进程才生效，客户端退出（首页销毁）时检查并结束进程
 */
public class HotFixManager {

    private static final String SP_NAME = "hotfix";
    /**
     * 有已下载、等待重启生效的补丁
     */
    public static final String KEY_NEED_KILL_PROCESS = "need_kill_process";

    private static final HotFixManager sInstance = new HotFixManager();

    private HotFixManager() {
    }

    public static HotFixManager getInstance() {
        return sInstance;
    }

    /**
     * 补丁下载完成后调用，下次退出时重启进程
     */
    public void setPatchReady(Context context) {
        prefs(context).edit().putBoolean(KEY_NEED_KILL_PROCESS, true).apply();
    }

    /**
     * @return 是否结束了进程
     */
    public boolean checkNeedKillProcess2HotFix(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.getBoolean(KEY_NEED_KILL_PROCESS, false)) {
            return false;
        }
        // commit writes synchronously; an apply could still be pending when the process dies,
        // leaving the flag set so the next check would kill the process again.
        sp.edit().putBoolean(KEY_NEED_KILL_PROCESS, false).commit();
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller reach the same preferences whatever context
        // it passes.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
