package com.iflytek.kuyin.bizringbase.setlocalring;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.iflytek.config.ConfigContext;
import com.iflytek.corebusiness.inter.ringbase.OnSetRingResultOptListener;
import com.iflytek.corebusiness.inter.ringbase.SetLocalRingResultListener;
import com.iflytek.utility.AppInstallUtil;

/**
 * 通过设铃声插件设置来电、短信或闹钟铃声
 */
public class SetRingHelper {

    /**
     * 设铃声插件的包名
     */
    public static final String PLUGIN_PACKAGE = "com.iflytek.kuyin.ringplugin";
    /**
     * 插件接收设置请求的广播
     */
    public static final String ACTION_SET_RING = PLUGIN_PACKAGE + ".action.SET_RING";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_THROTTLE = "throttle";

    /**
     * Type codes as in SetLocalRingHelper: 1 ringtone, 2 SMS, 3 alarm.
     */
    private static final int TYPE_RINGTONE = 1;
    private static final int TYPE_SMS = 2;
    private static final int TYPE_ALARM = 3;

    /**
     * 结果同SetLocalRingResultListener：1成功，2失败
     */
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    public static boolean isPluginInstall(Context context) {
        return AppInstallUtil.isAppInstalled(context, PLUGIN_PACKAGE);
    }

    /**
     * From Android 6.0 the default ringtone is a system setting the app may change only after the
     * user has allowed it to modify system settings; until then the ringtone has to go through the
     * plugin.
     */
    public static boolean needSetRingToneByPlugin() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Context context = ConfigContext.get();
        return context == null || !Settings.System.canWrite(context);
    }

    public static void setRingtone(Context context, String path, String name, boolean throttle,
            SetLocalRingResultListener l, OnSetRingResultOptListener rl) {
        setByPlugin(context, TYPE_RINGTONE, path, name, throttle, l, rl);
    }

    public static void setSmsAudio(Context context, String path, String name, boolean throttle,
            SetLocalRingResultListener l, OnSetRingResultOptListener rl) {
        setByPlugin(context, TYPE_SMS, path, name, throttle, l, rl);
    }

    public static void setAlarm(Context context, String path, String name, boolean throttle,
            SetLocalRingResultListener l, OnSetRingResultOptListener rl) {
        setByPlugin(context, TYPE_ALARM, path, name, throttle, l, rl);
    }

    /**
     * Sends the request to the plugin as an ordered broadcast. The plugin answers with
     * Activity.RESULT_OK once the sound is set; a plugin that does not answer leaves
     * RESULT_CANCELED, which counts as a failure. The listeners are called on the main thread,
     * the result listener first and then the follow-up listener.
     */
    private static void setByPlugin(Context context, int type, String path, String name, boolean throttle,
            final SetLocalRingResultListener l, final OnSetRingResultOptListener rl) {
        Intent intent = new Intent(ACTION_SET_RING);
        intent.setPackage(PLUGIN_PACKAGE);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_THROTTLE, throttle);
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean success = getResultCode() == Activity.RESULT_OK;
                if (l != null) {
                    l.onSetLocalRingResult(success ? RESULT_SUCCESS : RESULT_FAILED);
                }
                if (rl != null) {
                    rl.onSetRingResultOpt(success);
                }
            }
        }, null, Activity.RESULT_CANCELED, null, null);
    }
}
