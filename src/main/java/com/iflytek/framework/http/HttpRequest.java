/*
 * Runs one HTTP exchange on a shared pool of daemon threads and hands the parsed reply back on the
 * main thread. startRequest clears the cancel flag and queues execute. execute builds the
 * connection from the subclass hooks (getUrl, getHeaders, getPostBody, getContentType), reads the
 * reply text and turns it into a result object through parseResponse, then calls deliver. deliver
 * rechecks the shared volatile flag on the main thread, so a cancelReq made before that point
 * keeps the listener from hearing anything.
 */
package com.iflytek.framework.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An HTTP request run off the main thread: a GET, or a POST when getPostBody gives a body. The
 * reply is read as JSON into getResultType and handed to the listener on the main thread, unless
 * the request was cancelled first.
 */
public abstract class HttpRequest {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NET_ERROR = 1;
    public static final int RESULT_TIMEOUT = 2;
    public static final int DEFAULT_TIMEOUT = 30000;

    /**
     * A cached pool makes a new thread whenever all threads are busy, so parallel requests do not
     * wait for each other; being daemons, the threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "framework-http");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Bound to the main looper, so deliver runs the listener on the main thread whichever pool
     * thread finished the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected HttpResponseListener mListener;
    /**
     * volatile because cancelReq writes it on the caller's thread while the runnable posted by
     * deliver reads it on the main thread.
     */
    private volatile boolean mCanceled;

    protected HttpRequest(HttpResponseListener listener) {
        mListener = listener;
    }

    public void setListener(HttpResponseListener listener) {
        mListener = listener;
    }

    /** The full address of the request. */
    public abstract String getUrl();

    /** The type the JSON reply is read into. */
    public abstract Class<? extends HttpResponse> getResultType();

    /** The body of a POST; null makes the request a GET. */
    protected byte[] getPostBody() {
        return null;
    }

    protected String getContentType() {
        return "application/json; charset=utf-8";
    }

    protected Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** Reads the reply text into the result type. */
    protected HttpResponse parseResponse(String body) {
        return JSON.parseObject(body, getResultType());
    }

    public void startRequest(Context context) {
        startRequest(context, DEFAULT_TIMEOUT);
    }

    public void startRequest(Context context, final int timeoutMs) {
        // Reset before queueing so the object can be started again after a cancel; a delivery
        // still pending from an earlier start will then also reach the listener.
        mCanceled = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(timeoutMs);
            }
        });
    }

    /** The listener hears nothing of this request after this call. */
    public void cancelReq() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    private void execute(int timeoutMs) {
        HttpResponse response = null;
        int code;
        int status = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = getPostBody();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", getContentType());
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            status = conn.getResponseCode();
            // Statuses of 400 and above come on the error stream, which may be null; then the text
            // is empty and the reply counts as RESULT_NET_ERROR below.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in != null ? readAll(in) : "";
            // Blank text gives no result, so the code becomes RESULT_NET_ERROR even with a 2xx
            // status, e.g. a 204 with no body.
            response = text.trim().isEmpty() ? null : parseResponse(text);
            code = response != null ? RESULT_OK : RESULT_NET_ERROR;
        } catch (SocketTimeoutException e) {
            code = RESULT_TIMEOUT;
        } catch (Exception e) {
            code = RESULT_NET_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The listener is promised a non-null response, so on failure an empty instance of the
        // result type is made; status stays 0 when the connection failed before a response code
        // was read.
        if (response == null) {
            response = emptyResult();
        }
        response.setHttpRequest(this);
        response.setHttpStatus(status);
        deliver(response, code);
    }

    /**
     * Needs a no-argument constructor on the result type; when creating one fails for any reason,
     * a plain HttpResponse is returned instead.
     */
    private HttpResponse emptyResult() {
        try {
            return getResultType().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return new HttpResponse();
        }
    }

    private void deliver(final HttpResponse response, final int code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it was posted, so a cancel made after
                // the network work finished still suppresses the callback; the listener used is
                // the one set at that moment.
                if (!mCanceled && mListener != null) {
                    mListener.onRequestResponse(response, code);
                }
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
