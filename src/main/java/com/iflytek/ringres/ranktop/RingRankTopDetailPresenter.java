/*
 * Loads a rank column's rings page by page. Without a CDN URL it uses the base paging with
 * QueryColRingsParams, keyed by the column id and the last reply's cursor. With one, the first
 * page is fetched by HTTP GET on a shared OkHttpClient, parsed on OkHttp's thread as a column ring
 * page, and passed to onCdnPage on the main looper. onCdnPage feeds the base success, empty or
 * failure paths. mCdnCall tracks the live fetch, so replies from a stale or cancelled fetch are
 * dropped.
 */
package com.iflytek.ringres.ranktop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 排行榜一个栏目的铃声（按页）；给了铃声列表的CDN地址时（推送的专辑、分类、排行），第一页从该地址读取
 * （回复与栏目查询相同），以后的页按栏目id查询，没有栏目id时只有这一页
 */
public class RingRankTopDetailPresenter extends AbstractRingPresenter<IRingListView> {

    /**
     * Created on the first CDN fetch and then shared by every instance of this presenter.
     */
    private static OkHttpClient sCdnClient;

    public ColRes mColRes;
    private String mCdnUrl;
    /**
     * The live CDN fetch, or null; a reply counts only while its call is still this one.
     */
    private Call mCdnCall;

    public RingRankTopDetailPresenter(Context context, IRingListView view, ColRes colRes, StatsEntryInfo entryInfo) {
        this(context, view, colRes, null, entryInfo);
    }

    public RingRankTopDetailPresenter(Context context, IRingListView view, ColRes colRes, String cdnUrl,
                                      StatsEntryInfo entryInfo) {
        super(context, view, null);
        mColRes = colRes;
        mCdnUrl = cdnUrl;
        mStatsEntryInfo = entryInfo;
        // The stats location is built from the column's name and id, so colRes must not be null.
        setLocInfo(null, colRes.nm, colRes.id);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        // The first page, or no earlier reply, uses cursor 0; later pages go on from the cursor
        // the last reply returned, so a reply with px 20 makes the next request ask from 20.
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        return QueryColRingsParams.create(mColRes.id, px);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<RingResItem> getRingResItems() {
        if (mListResult != null && mListResult.getList() != null) {
            return (List<RingResItem>) mListResult.getList();
        }
        return Collections.emptyList();
    }

    @Override
    public void requestFirstPage(boolean cache) {
        if (TextUtils.isEmpty(mCdnUrl)) {
            // With no CDN URL, the base class does the whole first-page load; cache is used only
            // on that path.
            super.requestFirstPage(cache);
            return;
        }
        // Before the new fetch, playback and downloads stop, items shrink, and any pending
        // request, including an earlier CDN call, is cancelled.
        stopPlayer();
        cancelDownload();
        shrinkItems();
        cancelRequest();
        if (sCdnClient == null) {
            sCdnClient = new OkHttpClient();
        }
        // OkHttp calls back on its own threads; each result is posted to the main looper, where
        // the list and view are updated.
        final Handler handler = new Handler(Looper.getMainLooper());
        mCdnCall = sCdnClient.newCall(new Request.Builder().url(mCdnUrl).get().build());
        mCdnCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCdnPage(call, null);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                BaseResult parsed;
                try {
                    // A non-success status, a missing body or a read error all become a null
                    // result, which onCdnPage reports as a network error.
                    parsed = response.isSuccessful() && response.body() != null
                            ? QueryColRingsParams.parseRingPage(response.body().bytes()) : null;
                } catch (IOException e) {
                    parsed = null;
                } finally {
                    // Closing in finally releases the response whether or not the body was read.
                    response.close();
                }
                final BaseResult result = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCdnPage(call, result);
                    }
                });
            }
        });
    }

    private void onCdnPage(Call call, BaseResult result) {
        // Runs on the main looper through the handler; cancelRequest sets mCdnCall to null and a
        // new fetch replaces it, and either makes this check fail.
        if (call != mCdnCall) {
            // 已取消或已被新的刷新替换
            return;
        }
        mCdnCall = null;
        // Success needs a list result; a non-list BaseResult, even a successful one, falls to the
        // branches below.
        if (result instanceof BaseListResult && result.requestSuccess()) {
            if (TextUtils.isEmpty(mColRes.id)) {
                // 没有栏目id，无法按栏目查询以后的页
                result.px = 0;
            }
            onRefreshSuccess((BaseListResult) result);
        } else if (result != null && result.noMore()) {
            onRefreshEmpty();
        } else {
            // A parsed reply that failed is a server error carrying its description; a null result
            // from any HTTP or parse failure is a network error with no message.
            onRefreshFailed(result != null ? ERROR_SERVER : OnRequestListener.ERROR_NETWORK,
                    result != null ? result.retdesc : null);
        }
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Besides the base request, this also cancels a CDN fetch and clears the field, so
        // onCdnPage ignores its reply.
        if (mCdnCall != null) {
            mCdnCall.cancel();
            mCdnCall = null;
        }
    }
}
