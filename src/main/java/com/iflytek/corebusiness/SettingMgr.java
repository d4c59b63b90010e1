/*
 * Holds the client's settings in the private "settings" preference file. init must run first;
 * syncOldSwitch calls it lazily. syncOldSwitch moves five boolean switches once from the app's
 * default preferences into that file. It sets a done flag, plus a second flag when any of the
 * three show switches was moved.
 */
package com.iflytek.corebusiness;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 客户端设置（来去电秀开关、自动播放下一首等），存于"settings"文件。
 * Keys are matched as exact strings, dots included.
 */
public class SettingMgr {

    /* Setting 相关key */
    private static final String SETTINGS_FILE_NAME = "settings";

    /**
     * Once true, syncOldSwitch returns at once on every later call.
     */
    private static final String KEY_HAS_SYNC_OLD_SWITCH = "key_has_sync_old_switch";

    /**
     * Written only when at least one of the local, my or ta show switches was actually copied.
     */
    private static final String KEY_HAS_SYNC_OLD_SHOW_SWITCH = "key_has_sync_old_show_switch";

    /**
     * Dotted key names are stored as-is; the dots have no special meaning in SharedPreferences.
     */
    private static final String KEY_LOCAL_SHOW_SWITCH = "localshow.switch";

    private static final String KEY_MYNET_SHOW_SWITCH = "my.netshow.switch";

    private static final String KEY_TANET_SHOW_SWITCH = "ta.netshow.switch";

    private static final String KEY_FLOWER_COMFIT_SWITCH = "flower_comfit_switch";

    private static final String KEY_AUTO_PLAY_NEXT = "key_auto_play_next";

    /**
     * Volatile so the double-checked getInstance never hands out a half-built object.
     */
    private static volatile SettingMgr sInstance;

    /**
     * Null until init or syncOldSwitch runs.
     */
    private SharedPreferences mPreferences;

    private SettingMgr() {
    }

    public static SettingMgr getInstance() {
        if (sInstance == null) {
            synchronized (SettingMgr.class) {
                if (sInstance == null) {
                    sInstance = new SettingMgr();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is used so the singleton does not hold on to an Activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 把旧版本存在默认设置里的开关值搬到"settings"文件，只做一次
     */
    public void syncOldSwitch(Context context) {
        if (mPreferences == null) {
            init(context);
        }
        // Migration runs at most once per install of the settings file.
        if (mPreferences.getBoolean(KEY_HAS_SYNC_OLD_SWITCH, false)) {
            return;
        }
        SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = mPreferences.edit();
        String[] booleanKeys = {KEY_LOCAL_SHOW_SWITCH, KEY_MYNET_SHOW_SWITCH, KEY_TANET_SHOW_SWITCH,
                KEY_FLOWER_COMFIT_SWITCH, KEY_AUTO_PLAY_NEXT};
        boolean showSwitchSynced = false;
        for (String key : booleanKeys) {
            // Copies a key only if the old file has it and the new one does not. A value already
            // in the new file is never overwritten.
            if (old.contains(key) && !mPreferences.contains(key)) {
                try {
                    // getBoolean throws ClassCastException when the old value was stored under
                    // another type. That key is then skipped and the loop goes on.
                    editor.putBoolean(key, old.getBoolean(key, false));
                    // The flower and auto-play keys are copied but do not count. For example,
                    // moving only key_auto_play_next leaves the show flag unset.
                    showSwitchSynced |= !KEY_FLOWER_COMFIT_SWITCH.equals(key) && !KEY_AUTO_PLAY_NEXT.equals(key);
                } catch (ClassCastException e) {
                    // 旧版本该键不是布尔值，不搬
                }
            }
        }
        // The done flag is set even when nothing was copied, so the old file is not checked again.
        editor.putBoolean(KEY_HAS_SYNC_OLD_SWITCH, true);
        if (showSwitchSynced) {
            editor.putBoolean(KEY_HAS_SYNC_OLD_SHOW_SWITCH, true);
        }
        // Written in the background with apply(). All copied keys and flags land together.
        editor.apply();
    }
}
