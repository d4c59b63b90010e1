/*
 * Closes the call-show window shown over the call screen through one shared instance, and logs the
 * close type and reason first.
 */
package com.iflytek.kuyin.bizmvbase.ipc.floatview;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;

/**
 * 来电秀的悬浮窗（显示在通话界面上方的来电秀窗口）
 */
public class FloatViewLocalManager {

    private static final String TAG = "FloatViewLocalManager";
    private static FloatViewLocalManager sInstance;

    public static synchronized FloatViewLocalManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatViewLocalManager();
        }
        return sInstance;
    }

    /**
     * 关闭正在显示的来电秀窗口
     *
     * @param closeType 关闭原因的类型（3：用户取消）
     * @param reason    关闭原因，记入日志
     */
    public void dismissFloatView(int closeType, String reason) {
        Logger.log().e(TAG, "关闭来电秀窗口: " + closeType + " " + reason);
        // Without an application context nothing is closed and only the log line is written;
        // closeType is logged but not passed on to the window manager.
        if (AppConfig.mApplictaionContext != null) {
            PhoneShowAlertWindowManager.clearCurrentTopWindow(AppConfig.mApplictaionContext, false, reason);
        }
    }
}
