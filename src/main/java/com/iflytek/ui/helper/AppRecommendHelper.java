package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;

/**
 * The recommended-apps block of the settings: shown only when the build enables it, labelled as
 * the gold-coin apps once a list of recommended apps is known.
 */
public final class AppRecommendHelper {

    private AppRecommendHelper() {
    }

    public static boolean isEnabled() {
        return AppConfig.appRecommendEnabled;
    }

    /** Whether a list of recommended apps (downloading them earns gold coins) is cached. */
    public static boolean hasGoldApp(Context context) {
        QueryAppListResult apps = CacheForEverHelper.getAppList();
        return apps != null && !apps.isEmpty();
    }
}
