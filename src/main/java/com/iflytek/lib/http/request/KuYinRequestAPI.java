package com.iflytek.lib.http.request;

import android.content.Context;

import com.iflytek.lib.http.cache.KuYinRequestCache;
import com.iflytek.lib.http.log.IJsonLogFormatter;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.iflytek.lib.http.stats.IHttpStatsCallback;

import java.util.concurrent.TimeUnit;

import h.RequestParams;
import okhttp3.OkHttpClient;

/**
 * The request library: one HTTP client for the app's server API, set up once by init.
 */
public class KuYinRequestAPI {

    private static volatile KuYinRequestAPI sInstance;

    private final Context mContext;
    private final IRequestProtocol mProtocol;
    private final IHttpStatsCallback mStatsCallback;
    private final OkHttpClient mClient;
    private IJsonLogFormatter mJsonLogFormatter;

    private KuYinRequestAPI(Context context, IRequestProtocol protocol, RequestParams params,
                            IHttpStatsCallback statsCallback) {
        mContext = context;
        mProtocol = protocol;
        mStatsCallback = statsCallback;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (params != null) {
            builder.connectTimeout(params.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(params.readTimeoutMillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(params.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(params.retryOnConnectionFailure);
        }
        mClient = builder.build();
    }

    /**
     * Sets the library up: the reply cache under cacheDir, the server protocol, the connection
     * parameters and the statistics callback (may be null). A second call replaces the first.
     */
    public static synchronized void init(Context context, String cacheDir, IRequestProtocol protocol,
                                         RequestParams params, IHttpStatsCallback statsCallback) {
        KuYinRequestCache.initialize(cacheDir);
        sInstance = new KuYinRequestAPI(context, protocol, params, statsCallback);
    }

    /**
     * Throws IllegalStateException before init.
     */
    public static KuYinRequestAPI getInstance() {
        KuYinRequestAPI api = sInstance;
        if (api == null) {
            throw new IllegalStateException("KuYinRequestAPI.init must be called first");
        }
        return api;
    }

    public Context getContext() {
        return mContext;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestProtocol getProtocol() {
        return mProtocol;
    }

    public IHttpStatsCallback getStatsCallback() {
        return mStatsCallback;
    }

    public void setJsonLogFormatter(IJsonLogFormatter formatter) {
        mJsonLogFormatter = formatter;
    }

    public IJsonLogFormatter getJsonLogFormatter() {
        return mJsonLogFormatter;
    }

    /**
     * A call of the request, not yet sent: enqueue sends it.
     */
    public RequestCall request(IRequestParams<?> params) {
        return new RequestCall(this, params);
    }
}
