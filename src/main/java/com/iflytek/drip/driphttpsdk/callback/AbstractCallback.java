/*
 * Turns a finished HttpURLConnection into a typed result for a request callback. parse checks the
 * cancel flag, rejects non-2xx statuses, unwraps a gzip or deflate body and buffers all of it into
 * a Response. It then hands that Response to the subclass's bindData and passes the result through
 * onPreHandleResult. Cancelling only sets a flag, which parse polls between steps.
 */
package com.iflytek.drip.driphttpsdk.callback;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.interfaces.ICallback;
import com.iflytek.drip.driphttpsdk.log.LiteHttpLog;
import com.iflytek.drip.driphttpsdk.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 功能:
 * 接口回调基类，用于将网络返回结果进行封装
 *
 */
public abstract class AbstractCallback<T> implements ICallback<T> {

    /**
     * Volatile so that a cancel() made on another thread is seen by the worker thread polling the
     * flag inside parse.
     */
    public volatile boolean isCancelled;

    @Override
    public void cancel() {
        isCancelled = true;
    }

    /**
     * parse calls this before touching the connection and after every chunk it reads, so a cancel
     * takes effect at the next check, not at once.
     */
    public void checkIfCancelled() throws SDKException {
        if (isCancelled) {
            throw new SDKException(SDKException.ErrorType.CANCEL, "the request has been cancelled");
        }
    }

    @Override
    public T parse(HttpURLConnection conn) throws SDKException {
        try {
            checkIfCancelled();

            int responseCode = conn.getResponseCode();
            // Any status outside 200–299, such as 304 or 404, becomes an SDKException carrying
            // that code and message, and no body is read.
            if (responseCode < 200 || responseCode > 299) {
                throw new SDKException(responseCode, conn.getResponseMessage());
            }
            InputStream in;
            String contentEncoding = conn.getContentEncoding();
            if (null != contentEncoding && "gzip".equalsIgnoreCase(contentEncoding)) {
                in = new GZIPInputStream((conn.getInputStream()));
            } else if (null != contentEncoding && "deflate".equalsIgnoreCase(contentEncoding)) {
                in = new InflaterInputStream((conn.getInputStream()));
            } else {
                in = conn.getInputStream();
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int len;
            // The body is copied in 2 KB chunks, so a 5120-byte body takes three reads, each
            // followed by a cancel check.
            byte[] buf = new byte[2 * 1024];
            try {
                while ((len = in.read(buf)) != -1) {
                    checkIfCancelled();
                    bo.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            bo.flush();
            bo.close();
            Response response = new Response();
            response.setData(bo.toByteArray());
            return onPreHandleResult(bindData(response));
        } catch (InterruptedIOException e) {
            LiteHttpLog.d(LiteHttpLog.Tag, "Timed out");
            throw new SDKException(SDKException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            LiteHttpLog.d(LiteHttpLog.Tag, "Server error");
            throw new SDKException(SDKException.ErrorType.SERVER, e.getMessage());
        }
    }

    @Override
    public T onPreHandleResult(T result) {
        return result;
    }


    public abstract T bindData(Response response);

}
