/*
 * A lazily created singleton whose reset hands the work to SmsCodeManager's clear.
 */
package com.iflytek.ui.helper;

/**
 * 随机码（短信验证码）的状态：reset 复位，丢掉已自动读到的验证码并停止读取，等下一次请求验证码再开始。
 */
public final class RandomCodeHelper {

    private static RandomCodeHelper instance;

    public static synchronized RandomCodeHelper getInstance() {
        if (instance == null) {
            instance = new RandomCodeHelper();
        }
        return instance;
    }

    public void reset() {
        SmsCodeManager.getInstance().clear();
    }
}
