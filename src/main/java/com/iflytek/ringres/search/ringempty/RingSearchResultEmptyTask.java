/*
 * A service task that sends one request for the first page of recommended rings and keeps it in
 * mRequest while it runs. start does nothing while a request is pending. Both the response and the
 * failure callback clear mRequest, so a later start sends again. stop cancels a pending request.
 * The reply itself is never read here; the cache callback is empty.
 */
package com.iflytek.ringres.search.ringempty;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.IKuYinServiceTask;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringres.recommend.request.QueryRecmRingParams;

/**
 * 服务任务：预取推荐铃声的第一页放进请求缓存，铃声搜索无结果时展示的推荐（以及首页推荐流的第一页）
 * 可以先用缓存显示。
 */
public class RingSearchResultEmptyTask implements IKuYinServiceTask {

    public BaseRequest mRequest;

    @Override
    public void start(Context context, Bundle bundle) {
        // Prevents a second request while one is in flight.
        if (mRequest != null) {
            return;
        }
        // A cache listener makes the request keep its successful reply in the request cache.
        mRequest = KuYinRequestAPI.getInstance().request(QueryRecmRingParams.create(0)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRequest = null;
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRequest = null;
            }
        }, new OnCacheListener<BaseResult>() {
            @Override
            public void onCacheResult(BaseResult result) {
            }
        });
    }

    @Override
    public void stop() {
        if (mRequest != null) {
            mRequest.cancel();
            // Cleared so that a later start can send a fresh request.
            mRequest = null;
        }
    }
}
