package com.iflytek.lib.view.stats;

/**
 * The same statistics location as {@link StatsLocInfo}, under the name some callers import.
 */
public class StatsInfo extends StatsLocInfo {

    private static final long serialVersionUID = 1L;
}
