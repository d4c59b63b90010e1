/*
 * Sends one server API request through the shared OkHttp client of KuYinRequestAPI and hands the
 * outcome to the listeners on the main thread. enqueue first starts a background cache read, then
 * builds the request from the protocol's URL and headers and the params' body, and sends it. The
 * OkHttp callback parses the reply with the params, reports statistics, caches a successful reply
 * and posts the result. mResponded and the cancel state are shared between OkHttp's thread, the
 * cache thread and the main thread, and they keep a cached reply from reaching the listener after
 * the fresh one or after a cancel.
 */
package com.iflytek.lib.http.request;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.http.cache.KuYinRequestCache;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.http.stats.HttpStats;
import com.iflytek.lib.http.stats.IHttpStatsCallback;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request of the server API. enqueue sends it; the reply is read by the request's params and
 * handed to the listener on the main thread. With a cache listener, a cached reply is handed over
 * first and a successful new reply is cached.
 */
public class RequestCall extends BaseRequest {

    private static final String TAG = "RequestCall";
    /**
     * The content type of POST bodies; the params supply the encoded message bytes.
     */
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

    private final KuYinRequestAPI mApi;
    private final IRequestParams<?> mParams;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in enqueue once the request is built and read by onCancel from any thread; it is null
     * until then, so a cancel before that point has no call to stop.
     */
    private volatile Call mCall;
    /**
     * Set on the main thread when a fresh reply is delivered; once it is true, the cached reply is
     * dropped.
     */
    private volatile boolean mResponded;

    RequestCall(KuYinRequestAPI api, IRequestParams<?> params) {
        mApi = api;
        mParams = params;
    }

    public IRequestParams<?> getParams() {
        return mParams;
    }

    /**
     * Sends the request. Either listener may be null.
     */
    public <T extends BaseResult> RequestCall enqueue(final OnRequestListener<T> listener,
                                                      final OnCacheListener<T> cacheListener) {
        // The cache read starts before the network call so that a stored reply can show while the
        // request is under way.
        if (cacheListener != null) {
            deliverCache(cacheListener);
        }
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            Logger.log().e(TAG, "cannot build request " + mParams.getRequestName() + ": " + e);
            postFailure(listener, OnRequestListener.ERROR_NETWORK, e.getMessage());
            return this;
        }
        final long start = System.currentTimeMillis();
        OkHttpClient client = mApi.getClient();
        mCall = client.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An InterruptedIOException whose message is "timeout" (OkHttp's whole-call
                // timeout) counts as a timeout, like a socket timeout; every other IO failure, a
                // canceled call included, is ERROR_NETWORK.
                int code = (e instanceof SocketTimeoutException
                        || (e instanceof InterruptedIOException && "timeout".equals(e.getMessage())))
                        ? OnRequestListener.ERROR_TIMEOUT : OnRequestListener.ERROR_NETWORK;
                report(request, code, false, e.getMessage(), start, 0);
                postFailure(listener, code, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply passes its HTTP status code and message to the listener as
                    // the error code and text.
                    if (!response.isSuccessful()) {
                        report(request, response.code(), false, response.message(), start, 0);
                        postFailure(listener, response.code(), response.message());
                        return;
                    }
                    ResponseBody body = response.body();
                    // The whole body is read into memory; a missing body is parsed as zero bytes.
                    byte[] bytes = body != null ? body.bytes() : new byte[0];
                    BaseResult result = mParams.parseResult(bytes);
                    // parseResult answers null for bytes it cannot read, which is reported as
                    // ERROR_PARSE with the byte count received.
                    if (result == null) {
                        report(request, OnRequestListener.ERROR_PARSE, false, "unreadable reply", start, bytes.length);
                        postFailure(listener, OnRequestListener.ERROR_PARSE, "unreadable reply");
                        return;
                    }
                    report(request, response.code(), true, null, start, bytes.length);
                    // Only replies whose retcode is "0000" are cached, and only when the caller
                    // passed a cache listener.
                    if (cacheListener != null && result.requestSuccess()) {
                        KuYinRequestCache.getInstance().put(mParams.getCacheKey(), result,
                                mParams.getCacheExpiredTime());
                    }
                    postResponse(listener, result);
                } catch (IOException e) {
                    report(request, OnRequestListener.ERROR_NETWORK, false, e.getMessage(), start, 0);
                    postFailure(listener, OnRequestListener.ERROR_NETWORK, e.getMessage());
                } finally {
                    // Closing in finally frees the connection on every path, including an early
                    // return or a read error.
                    response.close();
                }
            }
        });
        return this;
    }

    private Request buildRequest() {
        String url = mApi.getProtocol().getRequestUrl(mParams);
        Request.Builder builder = new Request.Builder().url(url);
        Map<String, String> headers = mApi.getProtocol().getRequestHeaders(mParams);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Entries with a null key or value are skipped; header replaces any earlier value
                // of the same name.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        byte[] body = mParams.getRequestBody();
        // Any method other than GET is sent as a POST, and a null body becomes an empty message
        // either way. For GET, body bytes {1, 2, 3} give the query pb=AQID.
        if ("GET".equalsIgnoreCase(mParams.getRequestMethod())) {
            // A GET has no body: the message goes base64url-encoded in the query's "pb"
            builder.url(url + "?pb=" + okio.ByteString.of(body == null ? new byte[0] : body).base64Url()).get();
        } else {
            builder.post(RequestBody.create(PROTOBUF, body == null ? new byte[0] : body));
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseResult> void deliverCache(final OnCacheListener<T> cacheListener) {
        // The cache is read on a new thread for each call, off the main thread; nothing is posted
        // when there is no entry under the params' cache key.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseResult cached = KuYinRequestCache.getInstance().get(mParams.getCacheKey());
                if (cached == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the main thread, where postResponse also sets
                        // mResponded, so a fresh reply posted first always wins over the cached
                        // one.
                        if (!isCanceled() && !mResponded) {
                            cacheListener.onCacheResult((T) cached);
                        }
                    }
                });
            }
        }, "request-cache").start();
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseResult> void postResponse(final OnRequestListener<T> listener, final BaseResult result) {
        // Without a listener, mResponded stays false, so a cached reply can still be delivered
        // after the fresh one.
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set before the cancel check, so a canceled call also drops a cached reply that
                // is still queued.
                mResponded = true;
                if (!isCanceled()) {
                    listener.onResponse((T) result);
                }
            }
        });
    }

    private <T extends BaseResult> void postFailure(final OnRequestListener<T> listener, final int code,
                                                    final String msg) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A canceled request never tells its listener of a failure, so the failure OkHttp
                // reports for a canceled call stays silent.
                if (!isCanceled()) {
                    listener.onRequestFailed(code, msg);
                }
            }
        });
    }

    /**
     * Runs on OkHttp's callback thread; the log line is written even when there is no stats
     * callback.
     */
    private void report(Request request, int code, boolean success, String errorMsg, long start, long size) {
        Logger.log().d(TAG, mParams.getRequestName() + " -> " + code + (success ? "" : " " + errorMsg));
        IHttpStatsCallback callback = mApi.getStatsCallback();
        if (callback == null) {
            return;
        }
        HttpStats stats = new HttpStats();
        stats.requestName = mParams.getRequestName();
        stats.url = request.url().toString();
        stats.code = code;
        stats.success = success;
        stats.errorMsg = errorMsg;
        // Measured from just before the call was enqueued, so it includes any wait in OkHttp's
        // dispatcher queue.
        stats.costTime = System.currentTimeMillis() - start;
        byte[] body = mParams.getRequestBody();
        // Taken again from the params, so it is the size of the message before any base64 encoding
        // for a GET.
        stats.requestSize = body == null ? 0 : body.length;
        stats.responseSize = size;
        callback.onHttpStats(stats);
    }

    @Override
    protected void onCancel() {
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
