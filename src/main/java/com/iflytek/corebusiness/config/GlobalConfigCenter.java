/*
 * Keeps server-sent config as string key-value pairs in a memory map, mirrored into the private
 * SharedPreferences file "global_config_center". saveConfig writes both copies. On the first
 * getConfig, ensureLoaded copies every stored string into the map, using
 * AppConfig.mApplictaionContext, so it only works after AppConfig.init. queryRuntimeConfig can
 * pull chosen keys in earlier with an explicit context. The typed getters parse the raw strings
 * and fall back to resource strings or built-in constants when a key is missing, empty or
 * malformed. Every access to the map, and to the loaded flag in ensureLoaded and clearConfig,
 * locks on mConfigs.
 */
package com.iflytek.corebusiness.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.model.ad.AdConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务端下发的运行时配置（键值对）。值保存在本地，下次启动仍然可用；
 * 未下发的键使用客户端内置的默认值。
 */
public class GlobalConfigCenter {

    private static final String SP_NAME = "global_config_center";

    /** 视频彩铃H5地址 */
    public static final String KEY_VIDEO_CR_H5_URL = "u.vcr.h5";
    /** 首页是否展示视频彩铃tab，"0"不展示 */
    public static final String KEY_SHOW_HOME_TAB_VRING = "u.home.vring";
    /** 语音搜索提示词（JSON，{"w":[...]}） */
    public static final String KEY_VOICE_TIPS = "u.vs.tips";
    /** 达人榜规则文字与头图 */
    public static final String KEY_TALENT_RANK_RULE = "u.tr.rule";
    public static final String KEY_TALENT_RANK_PIC = "u.tr.pic";
    /** 搜索结果反馈页地址 */
    public static final String KEY_SEARCH_FEEDBACK = "u.sc.fb";
    /** 视频分类id */
    public static final String KEY_MV_CATEGORY_ID = "u.mv.cat";
    /** 多广告商轮换的类型列表，逗号分隔 */
    public static final String KEY_MULTI_AD = "ad.sdk.multi";
    /** 回到前台再次展示闪屏广告的最小间隔（分钟） */
    public static final String KEY_FOREGROUND_AD_INTERVAL = "ad.fg.interval";

    /** 回到前台展示闪屏广告的默认间隔（分钟） */
    public static final long DEFAULT_FOREGROUND_AD_INTERVAL = 30L;

    private static volatile GlobalConfigCenter sInstance;

    /**
     * Also serves as the lock object for itself and for mLoaded.
     */
    private final Map<String, String> mConfigs = new HashMap<>();
    private boolean mDebug;
    /**
     * Set once all stored preferences have been copied into mConfigs; clearConfig resets it.
     */
    private boolean mLoaded;

    private GlobalConfigCenter() {
    }

    public static GlobalConfigCenter getInstance() {
        if (sInstance == null) {
            synchronized (GlobalConfigCenter.class) {
                if (sInstance == null) {
                    sInstance = new GlobalConfigCenter();
                }
            }
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * 读取本地保存的这些键的配置值
     */
    public void queryRuntimeConfig(Context context, List<String> keys) {
        if (context == null || keys == null) {
            return;
        }
        // Reads the same preferences file that saveConfig writes.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        synchronized (mConfigs) {
            for (String key : keys) {
                String value = sp.getString(key, null);
                // Keys with no stored value leave any existing map entry as it is. mLoaded is not
                // set, so a full load still follows on the first getConfig.
                if (value != null) {
                    mConfigs.put(key, value);
                }
            }
        }
    }

    /**
     * 保存服务端下发的配置值
     */
    public void saveConfig(Context context, String key, String value) {
        synchronized (mConfigs) {
            mConfigs.put(key, value);
        }
        // With a null context the value lives only in memory and is gone after a restart. apply
        // writes to disk asynchronously.
        if (context != null) {
            context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, value).apply();
        }
    }

    public String getConfig(String key) {
        ensureLoaded();
        synchronized (mConfigs) {
            return mConfigs.get(key);
        }
    }

    /**
     * 退出客户端时清空内存中的配置（本地保存的值保留）
     */
    public void clearConfig() {
        synchronized (mConfigs) {
            mConfigs.clear();
            // Resetting mLoaded makes the next getConfig reload the stored values.
            mLoaded = false;
        }
    }

    public boolean showHomeTabVring() {
        // Only an exact "0" hides the tab; a missing key (null) or any other value shows it.
        return !"0".equals(getConfig(KEY_SHOW_HOME_TAB_VRING));
    }

    public String getVoiceTips() {
        return getConfig(KEY_VOICE_TIPS);
    }

    public String getVideoCRH5Url(Context context) {
        String url = getConfig(KEY_VIDEO_CR_H5_URL);
        // A null or empty config falls back to the bundled resource URL.
        return TextUtils.isEmpty(url) ? context.getString(R.string.core_biz_video_cr_h5_url) : url;
    }

    public String getTalentRankRuler(Context context) {
        return getConfig(KEY_TALENT_RANK_RULE);
    }

    public String getTalentRankPic(Context context) {
        return getConfig(KEY_TALENT_RANK_PIC);
    }

    public String getSearchFeedbackUrl(Context context) {
        String url = getConfig(KEY_SEARCH_FEEDBACK);
        return TextUtils.isEmpty(url) ? context.getString(R.string.core_biz_search_feedback_url) : url;
    }

    public String getMvCategoryId(Context context) {
        String id = getConfig(KEY_MV_CATEGORY_ID);
        return TextUtils.isEmpty(id) ? context.getString(R.string.core_biz_mv_category_id) : id;
    }

    /**
     * 广告位配置，值为广告商类型；未配置时不展示广告
     */
    public AdConfig getAdConfig(String key) {
        // A missing or non-numeric value gives TYPE_NONE.
        return new AdConfig(parseInt(getConfig(key), AdConfig.TYPE_NONE));
    }

    public List<Integer> getMultiAdConfigList() {
        String value = getConfig(KEY_MULTI_AD);
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        List<Integer> types = new ArrayList<>();
        // Example: "1, 2,x,3" gives [1, 2, 3]. Parts that can't be parsed, or that parse to
        // TYPE_NONE, are dropped.
        for (String part : value.split(",")) {
            int type = parseInt(part.trim(), AdConfig.TYPE_NONE);
            if (type != AdConfig.TYPE_NONE) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * @return 分钟
     */
    public long getForegroundAdInterval() {
        String value = getConfig(KEY_FOREGROUND_AD_INTERVAL);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Example: " 45 " gives 45, while "abc" falls through to the default of 30.
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                // 使用默认值
            }
        }
        return DEFAULT_FOREGROUND_AD_INTERVAL;
    }

    private void ensureLoaded() {
        synchronized (mConfigs) {
            // While no application context is set, this returns without setting mLoaded, so a
            // later call tries again.
            if (mLoaded || AppConfig.mApplictaionContext == null) {
                return;
            }
            // The flag is set before reading, so a thread that waited on the lock skips a second
            // load.
            mLoaded = true;
            Map<String, ?> all = AppConfig.mApplictaionContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // Values already in the map from saveConfig or queryRuntimeConfig win over stored
                // ones; preferences that aren't strings are skipped.
                if (entry.getValue() instanceof String && !mConfigs.containsKey(entry.getKey())) {
                    mConfigs.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
    }

    private static int parseInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Surrounding spaces are trimmed first, so " 3 " parses as 3.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
