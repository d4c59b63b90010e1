package com.iflytek.corebusiness.stats;

import java.util.Map;

/**
 * The name the VIP pages use for {@link StatsHelper}; the same static methods, plus the login
 * status under the names those pages call.
 */
public class StatsReporter extends StatsHelper {

    private StatsReporter() {
    }

    public static void fillBaseParams(Map<String, String> params) {
        addLoginStatus(params);
    }

    public static void addCommonParams(Map<String, String> params) {
        addLoginStatus(params);
    }
}
