/*
 * Caches, for this run only, whether each paid ring has been bought, keyed by ring id, in one
 * shared instance. List results pass through mergeChargeStatus, which records rings the server
 * marks bought and marks rings already known as bought. requestChargeStatus asks the server about
 * a single ring, stores the answer whether true or false, and writes it back onto the item before
 * calling the listener. Every map access holds the lock on the instance, and clear empties the
 * map.
 */
package com.iflytek.corebusiness.helper.ringorderstatus;

import android.text.TextUtils;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizringbase.QueryRingParams;
import com.iflytek.kuyin.bizringbase.QueryRingResult;
import com.iflytek.kuyin.service.entity.QueryRingRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 付费铃声的购买状态：以服务端返回的铃声信息为准，本次运行内缓存，退出登录或退出客户端时清空
 */
public class RingChargeStatusMergeManager {

    private static final RingChargeStatusMergeManager sInstance = new RingChargeStatusMergeManager();

    /**
     * 铃声id -> 是否已购买
     */
    private final Map<String, Boolean> mChargeStatus = new HashMap<>();

    private RingChargeStatusMergeManager() {
    }

    public static RingChargeStatusMergeManager getInstance() {
        return sInstance;
    }

    /**
     * 是否已经知道这首铃声的购买状态
     */
    public synchronized boolean hasRequesteChargeStatus(String ringId) {
        // A ring is known only after requestChargeStatus stores an answer or a list marks it
        // bought; a list item that arrives unbought adds no entry, so this stays false for it.
        return ringId != null && mChargeStatus.containsKey(ringId);
    }

    /**
     * 已购买；不知道购买状态时按未购买处理
     */
    public synchronized boolean isCharged(String ringId) {
        // A null id, an unknown ring and a ring stored as not bought all give false.
        return ringId != null && Boolean.TRUE.equals(mChargeStatus.get(ringId));
    }

    /**
     * 列表结果里的铃声：记下服务端给的购买状态，已知已购买的铃声标记为已购买
     */
    public synchronized void mergeChargeStatus(BaseListResult result) {
        if (result == null) {
            return;
        }
        List<?> list = result.getList();
        if (list == null) {
            return;
        }
        // Items that are not RingResItem are skipped, so a mixed list is handled item by item.
        for (Object obj : list) {
            if (obj instanceof RingResItem) {
                merge((RingResItem) obj);
            }
        }
    }

    /**
     * Runs under the caller's lock on this instance. Here bought only moves from false to true: an
     * item saying bought sets the entry, but an item saying not bought never overwrites a stored
     * true, and the item itself is upgraded instead. Example: a ring was found bought earlier in
     * this run and a later list still reports mBought false, so that item is changed to true.
     */
    private void merge(RingResItem item) {
        if (TextUtils.isEmpty(item.id)) {
            return;
        }
        if (item.mBought) {
            mChargeStatus.put(item.id, Boolean.TRUE);
        } else if (Boolean.TRUE.equals(mChargeStatus.get(item.id))) {
            item.mBought = true;
        }
    }

    /**
     * 向服务端查询一首铃声的购买状态，结果记下并写回铃声
     */
    public void requestChargeStatus(final RingResItem ringResItem, final OnRequestListener<BaseResult> listener) {
        // A null item or empty id sends nothing, and the listener is never called.
        if (ringResItem == null || TextUtils.isEmpty(ringResItem.id)) {
            return;
        }
        QueryRingRequestProtobuf.QueryRingRequest.Builder builder = QueryRingRequestProtobuf.QueryRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(ringResItem.id);
        KuYinRequestAPI.getInstance().request(new QueryRingParams(builder.build())).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (result instanceof QueryRingResult && result.requestSuccess() && ((QueryRingResult) result).data != null) {
                    boolean bought = ((QueryRingResult) result).data.mBought;
                    // The callback runs outside any synchronized method, so the map write takes
                    // the same lock explicitly.
                    synchronized (RingChargeStatusMergeManager.this) {
                        // Unlike merge, this can store false and overwrite an earlier true.
                        mChargeStatus.put(ringResItem.id, bought);
                    }
                    ringResItem.mBought = bought;
                }
                // The listener is called after the store, so it sees the updated item; it gets the
                // raw result even when no status could be read from it.
                if (listener != null) {
                    listener.onResponse(result);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onRequestFailed(errorCode, errorMsg);
                }
            }
        }, null);
    }

    public synchronized void clear() {
        mChargeStatus.clear();
    }
}
