/*
 * Fetches the TTS template list through a KuyinGetRequest and reports progress to a
 * TTSTemplateLoaderListener. load starts the request and calls onLoading, and the reply arrives in
 * onRequestResponse. On success it stores the result in the cache and calls onSuccess; on a
 * request error or a reply of the wrong type it falls back to loadFromCache. The flag passed to
 * the latest load call decides whether that fallback may use cached data, and cancel drops the
 * pending request.
 */
package com.iflytek.http.protocol.ttstemplate;

import android.app.Activity;
import android.content.Context;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;

public final class TTSTemplateLoader implements HttpListener {
    private KuyinGetRequest request;

    // 读取缓存的模板，在主线程回调；无缓存时重新请求
    private Runnable cacheLoader = new Runnable() {
        @Override
        public final void run() {
            final TTSTemplateResult cachedResult = CacheForEverHelper.getTtsTemplates();
            ((Activity) TTSTemplateLoader.this.context).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (cachedResult != null) {
                        if (TTSTemplateLoader.this.listener != null) {
                            TTSTemplateLoader.this.listener.onSuccess(cachedResult);
                        }
                    } else {
                        TTSTemplateLoader.this.load(false);
                    }
                }
            });
        }
    };

    Context context;

    TTSTemplateLoaderListener listener;

    public interface TTSTemplateLoaderListener {
        void onLoading();

        void onSuccess(TTSTemplateResult result);

        void onFailure();
    }

    public TTSTemplateLoader(Context context, TTSTemplateLoaderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 是否启用缓存机制，在请求失败时（网络异常、解析错误，不包含result fail），使用该页面已缓存的数据作为结果返回
    private boolean cacheFallback = false;

    public void load(boolean cacheFallback) {
        // Stored for loadFromCache, which runs later from the response callback.
        this.cacheFallback = cacheFallback;
        q_ttstpl requestParams = new q_ttstpl();
        KuyinReqParamsUtils.setCommonParams(requestParams, context);
        request = new KuyinGetRequest<TTSTemplateResult>(DeviceInfo.getInstance()
                .uuid, this, requestParams);
        request.startRequest(context);
        if (listener != null) {
            listener.onLoading();
        }
    }

    private TTSTemplateResult result;

    /**
     * 当使用缓存机制（cacheFallback为true）时，尝试使用缓存数据 <br/>
     */
    private void loadFromCache() {
        if (!cacheFallback) {
            notifyFailure();
            return;
        }

        TTSTemplateResult result = CacheForEverHelper.getTtsTemplates();

        // A cached result counts only if it exists, reports success and holds at least one
        // template; otherwise the listener gets onFailure.
        if (result == null || !result.requestSuc() || CollectionUtils.isEmpty(result.data)) {
            notifyFailure();
            return;
        }

        if (result.requestSuc()) {
            this.result = result;
            if (CollectionUtils.isEmpty(this.result.data)) {
                notifyFailure();
                CacheForEverHelper.removeEntry("key_freesend_themes");
            } else {
                CacheForEverHelper.saveTtsTemplates(this.result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        } else {
            notifyFailure();
        }
    }

    private void notifyFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public void cancel() {
        if (request != null) {
            request.cancelReq();
            request = null;
        }
    }

    @Override
    public void onRequestResponse(HttpResponse response, final int requestKey) {
        // A non-zero requestKey means the request did not succeed. Keys 1 and 2 fall back to the
        // cache, and any other non-zero key returns without notifying the listener.
        if (requestKey != 0) {
            if (requestKey == 2) {
                loadFromCache();
            } else if (requestKey == 1) {
                loadFromCache();
            }
            return;
        }

        if (!(response instanceof TTSTemplateResult)) {
            loadFromCache();
            return;
        }

        TTSTemplateResult result = (TTSTemplateResult) response;
        // Copies each sample's text into defaultText before the result is cached or handed to the
        // listener.
        result.initData();

        if (result.requestSuc()) {
            this.result = result;
            // A successful reply with no templates is reported as a failure and removes the cache
            // entry "key_freesend_themes".
            if (CollectionUtils.isEmpty(this.result.data)) {
                notifyFailure();
                CacheForEverHelper.removeEntry("key_freesend_themes");
            } else {
                CacheForEverHelper.saveTtsTemplates(this.result);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        } else {
            notifyFailure();
        }
    }
}
