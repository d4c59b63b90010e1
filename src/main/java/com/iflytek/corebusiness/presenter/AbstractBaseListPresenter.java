/*
 * Drives a paged list. requestFirstPage cancels any running requests, asks the subclass for
 * first-page parameters and sends them, and can show a cached first page while the network answer
 * is pending. requestNextPage sends one load-more request at a time and merges each page into
 * mListResult, so the first page must be stored before more can load. mRefreshRequest and
 * mMoreRequest mark requests in flight and are cleared in every callback, and results reach the
 * view as data, an empty tip or an error tip.
 */
package com.iflytek.corebusiness.presenter;

import android.content.Context;

import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.IBaseListPresenter;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 分页列表Presenter的基类：第一页（刷新）与后续页（加载更多）的请求与结果分发。
 * 子类提供每一页的请求参数。
 */
public abstract class AbstractBaseListPresenter<T extends IBaseListView> extends AbstractBasePresenter<T>
        implements IBaseListPresenter {

    /**
     * 列表为空时给页面的错误类型
     */
    public static final int ERROR_EMPTY = -4;
    /**
     * 服务端返回失败时给页面的错误类型
     */
    public static final int ERROR_SERVER = -5;

    /**
     * 已加载的全部数据（刷新时替换，加载更多时合并）
     */
    public BaseListResult mListResult;
    public BaseRequest mRefreshRequest;
    public BaseRequest mMoreRequest;

    public AbstractBaseListPresenter(Context context, T view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    /**
     * @param isRefreshOp 是否是刷新（第一页）
     * @param isFirstPage 是否取第一页（加载更多时为false，可按 mListResult 的游标取下一页）
     * @return 请求参数；返回null时不发请求
     */
    public abstract AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage);

    @Override
    public void loadData() {
        requestFirstPage(true);
    }

    /**
     * @param useCache 先用缓存的第一页展示，再以网络结果刷新
     */
    @Override
    public void requestFirstPage(boolean useCache) {
        if (mRefreshRequest != null) {
            // The old refresh is cancelled so that its late answer cannot overwrite the new one.
            mRefreshRequest.cancel();
        }
        if (mMoreRequest != null) {
            // A pending load-more is dropped too, because its page would be merged into a list
            // that is about to be replaced; nulling the field lets requestNextPage run again.
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
        AbsPBRequestParams params = createReqParams(true, true);
        if (params == null) {
            return;
        }
        OnCacheListener<BaseResult> cacheListener = null;
        if (useCache) {
            cacheListener = new OnCacheListener<BaseResult>() {
                @Override
                public void onCacheResult(BaseResult result) {
                    // The cache only fills an empty screen: it is ignored when it is empty or when
                    // mListResult is already set, for example because the network answer arrived
                    // first.
                    if (result instanceof BaseListResult && !((BaseListResult) result).isEmpty() && mListResult == null) {
                        onRefreshSuccess((BaseListResult) result);
                    }
                }
            };
        }
        mRefreshRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRefreshRequest = null;
                // Success needs both a list result and requestSuccess. A noMore answer without a
                // list means the first page is empty. Anything else, null included, is a server
                // error that carries the server's description when there is one.
                if (result instanceof BaseListResult && result.requestSuccess()) {
                    onRefreshSuccess((BaseListResult) result);
                } else if (result != null && result.noMore()) {
                    onRefreshEmpty();
                } else {
                    onRefreshFailed(ERROR_SERVER, result != null ? result.retdesc : null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRefreshRequest = null;
                onRefreshFailed(errorCode, errorMsg);
            }
        }, cacheListener);
    }

    @Override
    public void requestNextPage() {
        // Only one load-more runs at a time, and none starts before a first page has been stored.
        if (mMoreRequest != null || mListResult == null) {
            return;
        }
        // When the stored data has nothing more, the view is told at once and no request is sent.
        if (!mListResult.hasMore()) {
            if (mBaseView != null) {
                mBaseView.onNoMore();
            }
            return;
        }
        AbsPBRequestParams params = createReqParams(false, false);
        if (params == null) {
            return;
        }
        mMoreRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mMoreRequest = null;
                if (result instanceof BaseListResult && result.requestSuccess()) {
                    onLoadMoreSuccess((BaseListResult) result);
                } else if (result != null && result.noMore()) {
                    // mListResult cannot be null here, because requestNextPage needs it set and
                    // the shown code only ever assigns it non-null results. Its px is set to -1
                    // for this end state before the view is told there is no more.
                    mListResult.px = -1;
                    if (mBaseView != null) {
                        mBaseView.onNoMore();
                    }
                } else {
                    onLoadMoreFailed(ERROR_SERVER, result != null ? result.retdesc : null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mMoreRequest = null;
                onLoadMoreFailed(errorCode, errorMsg);
            }
        }, null);
    }

    public void onRefreshSuccess(BaseListResult result) {
        // The result replaces mListResult even when the view is gone, so a later load-more still
        // starts from it.
        mListResult = result;
        if (mBaseView == null) {
            return;
        }
        if (result.isEmpty()) {
            mBaseView.onRefreshErrorTips(ERROR_EMPTY, null);
        } else {
            // The second argument is true when this first page is also the last.
            mBaseView.onRefreshData(result.getList(), !result.hasMore());
        }
    }

    public void onLoadMoreSuccess(BaseListResult result) {
        // When no first page was stored, this page becomes the list; otherwise it is merged in.
        // Either way the view receives only the new page's items.
        if (mListResult == null) {
            mListResult = result;
        } else {
            mListResult.merge(result);
        }
        if (mBaseView != null) {
            mBaseView.onLoadMoreData(result.getList(), !result.hasMore());
        }
    }

    public void onRefreshEmpty() {
        if (mBaseView != null) {
            mBaseView.onRefreshErrorTips(ERROR_EMPTY, null);
        }
    }

    public void onRefreshFailed(int errorCode, String errorMsg) {
        if (mBaseView != null) {
            mBaseView.onRefreshErrorTips(errorCode, errorMsg);
        }
    }

    public void onLoadMoreFailed(int errorCode, String errorMsg) {
        if (mBaseView != null) {
            mBaseView.onLoadMoreErrorTips(errorCode, errorMsg);
        }
    }

    @Override
    public void cancelRequest() {
        // Both fields are nulled so that a cancelled request does not block a later
        // requestNextPage.
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }
        if (mMoreRequest != null) {
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
    }
}
