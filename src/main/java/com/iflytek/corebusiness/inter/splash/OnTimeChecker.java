package com.iflytek.corebusiness.inter.splash;

/**
 * 与服务端对时的结果
 */
public interface OnTimeChecker {

    /**
     * @param serverTime 服务端时间（毫秒），解析失败时为-1
     */
    void onTimeCheckFinish(long serverTime);
}
