/*
 * Delivers the buffered response body as a String decoded with the platform's default charset.
 */
package com.iflytek.drip.driphttpsdk.callback;

import com.iflytek.drip.driphttpsdk.response.Response;

/**
 * 功能:
 * 将网络请求结果封装成String
 *
 */
public abstract class StringCallback extends AbstractCallback<String> {


    @Override
    public String bindData(Response response) {
        return new String(response.getData());
    }
}
