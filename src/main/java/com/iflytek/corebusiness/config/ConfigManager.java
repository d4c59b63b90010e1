package com.iflytek.corebusiness.config;

import android.content.Context;

/**
 * The config view the ring-base lists use: the values of {@link GlobalConfigCenter}, under their
 * names.
 */
public class ConfigManager {

    private static final ConfigManager sInstance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public String getTalentRankRule(Context context) {
        return GlobalConfigCenter.getInstance().getTalentRankRuler(context);
    }

    public String getTalentRankHeaderUrl(Context context) {
        return GlobalConfigCenter.getInstance().getTalentRankPic(context);
    }
}
