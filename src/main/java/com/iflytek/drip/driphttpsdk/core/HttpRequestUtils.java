/*
 * Builds HttpURLConnection objects from a Request and URL-encodes form parameters. openConnection2
 * validates the URL and dispatches by method. GET and DELETE get a configured connection with
 * headers only, while POST and PUT also have their body written. The request's cancel flag is
 * checked before opening and again after setup. For GET and DELETE nothing is sent here; the
 * connection is made when the caller first reads the response, as a callback's parse does.
 */
package com.iflytek.drip.driphttpsdk.core;

import android.webkit.URLUtil;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.log.LiteHttpLog;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.request.body.RequestBody;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

/**
 * 功能:
 * Http连接相关工具类
 *
 */
public final class HttpRequestUtils {

    public static final String ENCODING_UTF8 = "UTF-8";

    public static HttpURLConnection openConnection2(Request request) throws SDKException {


        // 检查URL是否合法
        boolean isValidateUrl = URLUtil.isNetworkUrl(request.getUrl());
        // URLUtil.isNetworkUrl accepts only http and https URLs, so any other scheme fails here as
        // MANUAL before a connection exists.
        if (!isValidateUrl) {
            throw new SDKException(SDKException.ErrorType.MANUAL, "the url :" + request.getUrl() + " is not valid");
        }

        HttpURLConnection conn = null;
        switch (request.getMethod()) {
            case GET:
            case DELETE:
                conn = openGetConnection(request);
                break;
            case POST:
            case PUT:
                conn = openPostConnection(request);
                break;
            // Any other method leaves conn null, which is returned as is, so callers must handle a
            // null connection.
            default:
                conn = null;
                break;
        }
        return conn;
    }

    public static HttpURLConnection openGetConnection(Request request) throws SDKException {
        HttpURLConnection conn = null;
        try {
            request.checkIfCancelled();
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.getMethod().name());
            // One value in milliseconds serves as both the connect timeout and the timeout for
            // each read.
            conn.setConnectTimeout(request.getTimeoutMs());
            conn.setReadTimeout(request.getTimeoutMs());

            // 设置请求header
            addHeaders(conn, request.getHeaders());
            request.checkIfCancelled();
            return conn;
        } catch (InterruptedIOException e) {
            throw new SDKException(SDKException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new SDKException(SDKException.ErrorType.SERVER, e.getMessage());
        }
    }

    @SneakyThrows
    public static HttpURLConnection openPostConnection(Request request) {
        HttpURLConnection conn = null;
        OutputStream out;
        try {
            request.checkIfCancelled();
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.getMethod().name());
            conn.setConnectTimeout(request.getTimeoutMs());
            conn.setReadTimeout(request.getTimeoutMs());
            conn.setDoOutput(true);
            // 设置请求header
            addHeaders(conn, request.getHeaders());
            request.checkIfCancelled();
            RequestBody body = request.getBody();
            if (body != null) {
                // Content-Type must be set before getOutputStream, because that call opens the
                // connection and fixes the headers; a null body sends neither a type nor a
                // payload.
                conn.setRequestProperty("Content-Type", body.getContentType());
                out = conn.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
            request.checkIfCancelled();
            return conn;
        } catch (InterruptedIOException e) {
            LiteHttpLog.d(LiteHttpLog.Tag, "connect timed out");
            throw new SDKException(SDKException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            LiteHttpLog.d(LiteHttpLog.Tag, "Can not connect to the server");
            throw new SDKException(SDKException.ErrorType.SERVER, e.getMessage());
        }
    }


    /**
     * Performs the same body-writing steps as openPostConnection on a connection configured
     * elsewhere, but lets IOExceptions propagate unwrapped.
     */
    public static void writeBody(HttpURLConnection conn, Request request)
            throws IOException {
        RequestBody body = request.getBody();
        if (body != null) {
            conn.setRequestProperty("Content-Type", body.getContentType());
            OutputStream outputStream = conn.getOutputStream();
            try {
                body.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
        }
    }

    /**
     * addRequestProperty appends, so a header already on the connection gains another value rather
     * than being replaced; a null or empty map adds nothing.
     */
    public static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (null == headers || headers.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }


    /**
     * Builds a UTF-8 URL-encoded form string in the map's iteration order. For example, {a: "x y",
     * b: null} becomes a=x+y&b=, and a null map yields an empty array.
     */
    public static byte[] encodeParams(Map<String, String> params) throws SDKException {
        if (null == params) {
            params = new TreeMap<>();
        }
        StringBuilder encodedParams = new StringBuilder();
        String paramsEncoding = ENCODING_UTF8;
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append("&");
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new SDKException(SDKException.ErrorType.IO, "Encoding not supported:  " + paramsEncoding);
        }
    }

}
