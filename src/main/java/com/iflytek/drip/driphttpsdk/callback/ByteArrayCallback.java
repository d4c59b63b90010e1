/*
 * Delivers the response body as the raw byte array buffered by parse, with no conversion.
 */
package com.iflytek.drip.driphttpsdk.callback;

import com.iflytek.drip.driphttpsdk.response.Response;

/**
 * 功能:
 * 字节流回调，直接将网络请求结果封装成字节流
 *
 */
public abstract class ByteArrayCallback extends AbstractCallback<byte[]> {

    @Override
    public byte[] bindData(Response response) {
        return response.getData();
    }
}
