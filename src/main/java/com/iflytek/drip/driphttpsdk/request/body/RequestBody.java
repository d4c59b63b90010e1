/*
 * Base for HTTP request bodies: subclasses report their length and write their bytes to a stream,
 * while the content type and encoding are plain fields.
 */
package com.iflytek.drip.driphttpsdk.request.body;

import java.io.OutputStream;

/**
 * 功能:
 * Http消息体抽象
 *
 */
public abstract class RequestBody {
    public String contentType;

    public String contentEncoding;

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * 返回消息体长度
     */
    public abstract long getContentLength();

    /**
     * 写入到OutputStream，用于发送消息
     */
    public abstract void writeTo(OutputStream out);

    /**
     * Setters return this so that calls can be chained.
     */
    public RequestBody setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
        return this;
    }

    public RequestBody setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }
}
