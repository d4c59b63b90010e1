/*
 * Holds the application context and the WindowManager used for the release alert window. A lazily
 * created singleton keeps this state. initWindowManager fills both fields, and destroy clears
 * both, so the manager is usable only between those two calls.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.content.Context;
import android.view.WindowManager;

/**
 * 发布视频时的悬浮提示窗的窗口管理：首页启动时取得 WindowManager，首页销毁时释放。
 */
public class ReleaseMvAlertWindowManager {

    /**
     * The field is volatile so the double-checked creation below publishes a fully built instance
     * to other threads.
     */
    private static volatile ReleaseMvAlertWindowManager sInstance;

    public Context mContext;
    public WindowManager mWindowManager;

    private ReleaseMvAlertWindowManager() {
    }

    public static ReleaseMvAlertWindowManager getInstance() {
        if (sInstance == null) {
            synchronized (ReleaseMvAlertWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new ReleaseMvAlertWindowManager();
                }
            }
        }
        return sInstance;
    }

    public void initWindowManager(Context context) {
        // A null context leaves any earlier context and window manager in place.
        if (context == null) {
            return;
        }
        // The application context is stored so the singleton doesn't hold on to an activity.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void destroy() {
        // After destroy, mWindowManager stays null until initWindowManager is called again.
        mWindowManager = null;
        mContext = null;
    }
}
