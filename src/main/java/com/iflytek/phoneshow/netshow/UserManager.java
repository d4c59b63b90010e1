/*
 * Keeps call-show data in one SharedPreferences file. The local show is stored under a fixed key,
 * and each user's net show and system settings are stored under a prefix followed by the user id.
 * getInstance shares one instance built on the application context. Every value is a fastjson
 * string that is parsed again on each read. Writes use apply, so they return before reaching disk,
 * while later reads in the same process already see them.
 */
package com.iflytek.phoneshow.netshow;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.iflytek.phoneshow.module.res.SmartCallSysCfg;

import java.io.File;
import java.util.List;

/**
 * 当前用户的来电秀信息：本地秀、我的网络秀（按用户 id）和来电秀系统配置，以 JSON 存在 SharedPreferences 中
 */
public class UserManager {
    private static final String NAME = "phoneshow_user";
    private static final String KEY_LOCAL_SHOW = "local_show";
    /**
     * The user id is appended to this prefix; for example, user "42" uses "net_show_42".
     */
    private static final String KEY_NET_SHOW = "net_show_";
    private static final String KEY_SYS_CFG = "sys_cfg_";

    private static UserManager sInstance;

    private final SharedPreferences mPreferences;

    private UserManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    public NetShowBean getLocalShow() {
        String json = mPreferences.getString(KEY_LOCAL_SHOW, null);
        // Null when no local show has been saved.
        return json == null ? null : JSON.parseObject(json, NetShowBean.class);
    }

    /** 本地秀，且它的文件都还在；否则为 null */
    public NetShowBean getLocalShowIfExists() {
        NetShowBean local = getLocalShow();
        if (local == null) {
            return null;
        }
        // Requires at least one recorded file, and every file must exist; one missing file makes
        // the whole show unavailable.
        List<String> files = NetShowBean.splitFileName1(local.fileName);
        if (files.isEmpty()) {
            return null;
        }
        for (String f : files) {
            if (!new File(f).exists()) {
                return null;
            }
        }
        return local;
    }

    public void setLocalShow(NetShowBean bean) {
        // Passing null removes the entry, so getLocalShow returns null again.
        if (bean == null) {
            mPreferences.edit().remove(KEY_LOCAL_SHOW).apply();
        } else {
            mPreferences.edit().putString(KEY_LOCAL_SHOW, JSON.toJSONString(bean)).apply();
        }
    }

    public NetShowBean getNetShow(String userId) {
        String json = mPreferences.getString(KEY_NET_SHOW + userId, null);
        return json == null ? null : JSON.parseObject(json, NetShowBean.class);
    }

    public void setNetShow(NetShowBean bean, String userId) {
        // Replaces any show saved earlier for the same user id.
        mPreferences.edit().putString(KEY_NET_SHOW + userId, JSON.toJSONString(bean)).apply();
    }

    public SmartCallSysCfg getUserSysCfg(String userId) {
        String json = mPreferences.getString(KEY_SYS_CFG + userId, null);
        return json == null ? null : JSON.parseObject(json, SmartCallSysCfg.class);
    }

    public void saveUserSysCfg(SmartCallSysCfg cfg, String userId) {
        mPreferences.edit().putString(KEY_SYS_CFG + userId, JSON.toJSONString(cfg)).apply();
    }

    /** 退出登录：清除各用户的网络秀和配置，本地秀保留 */
    public void clearUserInfo() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Removes every key with either prefix, for all user ids. "local_show" has neither prefix
        // and is kept. All removals go into one editor and are applied together.
        for (String key : mPreferences.getAll().keySet()) {
            if (key.startsWith(KEY_NET_SHOW) || key.startsWith(KEY_SYS_CFG)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
