/*
 * Tells a caller how one share ended, through one of three calls.
 */
package com.iflytek.ui.helper;

/**
 * 一次分享的结果：取消、完成（result 为分享渠道报告的结果码，2 表示分享成功）、出错。
 */
public interface ShareCallback {

    void onCancelled();

    void onCompleted(int result);

    void onError();
}
