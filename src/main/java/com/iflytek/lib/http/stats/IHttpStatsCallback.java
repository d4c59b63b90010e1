package com.iflytek.lib.http.stats;

/**
 * Told the figures of each finished request (on the request thread).
 */
public interface IHttpStatsCallback {

    void onHttpStats(HttpStats httpStats);
}
