/*
 * Sends fire-and-forget usage counters. Each public method builds an "action" plus "uuid" request
 * and hands it to HttpManager with callbacks that do nothing.
 */
package com.iflytek.phoneshow.http;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.lidroid.xutils.exception.HttpException;

/**
 * 上报主题的设置和预览次数；结果不影响界面。
 */
public class CommonHttp {

    /** 上报一次主题设置 */
    public static void getCallShowUser(String uuid) {
        report(URLConfig.getCallShowUser(), uuid);
    }

    /** 上报一次主题预览 */
    public static void getCallShowShow(String uuid) {
        report(URLConfig.getCallShowShow(), uuid);
    }

    private static void report(String action, String uuid) {
        ServiceValuePair ps = new ServiceValuePair(action).add("uuid", uuid);
        // Uses the application context, so a report can be sent without any screen. Success and
        // failure are both ignored, and nothing is retried.
        HttpManager.loadUrl(PhoneShowAPI.getApplicationContext(), ps, new HttpManager.HttpRequestCallBack() {
            @Override
            public void onSuccess(BaseResultJson json) {
            }

            @Override
            public void onFailure(HttpException e, String content) {
            }
        });
    }
}
