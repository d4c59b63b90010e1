/*
 * Request body backed by an in-memory byte array, sent as application/octet-stream unless another
 * type is given.
 */
package com.iflytek.drip.driphttpsdk.request.body;

import java.io.OutputStream;
import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * 功能:
 * 字节流的RequestBody实现
 *
 */
public class ByteArrayBody extends RequestBody {
    public byte[] data;

    public ByteArrayBody(byte[] data) {
        this(data, "application/octet-stream");
    }

    public ByteArrayBody(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    @Override
    public long getContentLength() {
        return data.length;
    }

    /**
     * Writes and flushes but leaves the stream open; openPostConnection closes it afterwards.
     */
    @SneakyThrows
    @Override
    public void writeTo(OutputStream out) {
        out.write(data);
        out.flush();
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Prints every byte, so large bodies produce very long strings.
     */
    @Override
    public String toString() {
        return "ByteArrayBody{" +
                "data=" + Arrays.toString(data) +
                "} " + super.toString();
    }
}
