package com.iflytek.corebusiness.inter.ringbase;

/**
 * 设置本地铃声（来电、短信、闹钟）的结果
 */
public interface SetLocalRingResultListener {

    /**
     * @param result 1成功，2失败
     */
    void onSetLocalRingResult(int result);
}
