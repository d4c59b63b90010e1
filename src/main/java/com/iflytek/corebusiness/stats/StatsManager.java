package com.iflytek.corebusiness.stats;

/**
 * The name some modules use for {@link StatsHelper}; the same static methods.
 */
public class StatsManager extends StatsHelper {

    private StatsManager() {
    }
}
