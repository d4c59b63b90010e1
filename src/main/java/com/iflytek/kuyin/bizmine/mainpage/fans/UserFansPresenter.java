/*
 * Fetches the fan list of one queried user page by page, caches it, and turns each server reply or
 * failure into a list-view state. Both request methods send the same protobuf request, and the
 * next-page one adds px from the cached result. The first-page listener resets mResult, and the
 * more listener appends to it. This means paging forward needs a successful first page first. Only
 * the latest enqueued call can be cancelled.
 */
package com.iflytek.kuyin.bizmine.mainpage.fans;

import android.content.Context;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.bizmine.http.userfans.QueryFansParams;
import com.iflytek.kuyin.bizringbase.userlist.UserItemListener;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryFansRequestProtobuf;
import com.iflytek.lib.http.listener.HttpResponseListener;
import com.iflytek.lib.http.request.RequestCall;
import com.iflytek.lib.http.request.RequestManager;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.ringres.talentrank.QueryTalentResult;

public class UserFansPresenter extends UserItemListener {

    private RequestCall mRequest;
    /**
     * User whose fans are listed; passed to setQdusid for every page.
     */
    private String mQueryUsid;
    /**
     * Merged pages so far. It stays null until a successful first page, and showOrLoadData reuses
     * it.
     */
    private QueryTalentResult mResult;
    private HttpResponseListener<BaseResult> mRequestListener = new HttpResponseListener<BaseResult>() {

        @Override
        public void onResponse(BaseResult result) {
            // Stopping the refresh first means every path below, including failures, ends the
            // indicator.
            mListViewImpl.stopRefreshing();
            if (result != null) {
                if (result.requestSuccess()) {
                    // Replacing the cache here discards pages merged by earlier next-page replies.
                    mResult = (QueryTalentResult) result;
                    if (CollectionUtils.isNotEmpty(mResult.data)) {
                        mListViewImpl.onDataLoaded(true, ((QueryTalentResult) result).data);
                        if (!mResult.hasMore()) {
                            mListViewImpl.onNoMoreData();
                        }
                    } else {
                        // An empty but successful first page maps to "type_return_empty", the same
                        // state as the noMore flag below.
                        mListViewImpl.onRequestResult(true, "type_return_empty", null);
                    }
                    return;
                } else if (result.noMore()) { //返回无更多数据
                    mListViewImpl.onRequestResult(true, "type_return_empty", null);
                    return;
                }
            }
            // Falls through for a null result, or for an unsuccessful result that lacks noMore.
            mListViewImpl.onRequestResult(true, "type_loading_failed", null);
        }

        @Override
        public void onRequestFailed(int errCode, String errMsg) {
            // With cached rows the first argument is false; without them it is true. For example,
            // errCode -2 gives "type_net_error" and -1 gives "type_loading_failed".
            if (mResult != null && !CollectionUtils.isEmpty(mResult.data)) {
                mListViewImpl.onRequestResult(false, "type_loading_failed", null);
            } else if (errCode == -2) {
                mListViewImpl.onRequestResult(true, "type_net_error", null);
            } else {
                mListViewImpl.onRequestResult(true, "type_loading_failed", null);
            }
        }
    };

    private HttpResponseListener<BaseResult> mMoreListener = new HttpResponseListener<BaseResult>() {

        @Override
        public void onResponse(BaseResult result) {
            if (mListViewImpl != null) {
                if (result != null) {
                    if (result.requestSuccess()) {//请求成功
                        // An empty page stops paging and leaves the cache unchanged.
                        if (CollectionUtils.isEmpty(((QueryTalentResult) result).data)) {
                            mListViewImpl.onNoMoreData();
                        } else {
                            // Relies on mResult being non-null from a prior first page. The view
                            // gets the full merged list, not just the new rows.
                            mResult.merge(result);
                            mListViewImpl.onDataLoaded(false, mResult.data);
                            if (!mResult.hasMore()) {
                                mListViewImpl.onNoMoreData();
                            }
                        }
                    } else if (result.noMore()) { //返回无更多数据
                        mListViewImpl.onNoMoreData();
                    } else {
                        mListViewImpl.onRequestResult(false, "type_loading_failed", null);
                    }
                } else {
                    mListViewImpl.onRequestResult(false, "type_loading_failed", null);
                }
            }
        }

        @Override
        public void onRequestFailed(int errCode, String errMsg) {
            if (mListViewImpl != null) {
                // Here -1 and -2 both map to "type_net_error", unlike the first-page listener,
                // where -1 gives "type_loading_failed".
                if (errCode == -2 || errCode == -1) {
                    mListViewImpl.onRequestResult(false, "type_net_error", null);
                } else {
                    mListViewImpl.onRequestResult(false, "type_loading_failed", null);
                }
            }
        }
    };

    public UserFansPresenter(Context ctx, BaseActivity act, String usid) {
        super(ctx, act);
        this.mQueryUsid = usid;
    }

    @Override
    public void showOrLoadData() {
        // Redraws from the cache when it has rows, and otherwise asks the view for an automatic
        // refresh.
        if (mResult != null && !CollectionUtils.isEmpty(mResult.data)) {
            mListViewImpl.onDataLoaded(true, mResult.data);
        } else {
            mListViewImpl.refreshAuto();
        }
    }

    @Override
    public void requestFirstPage(boolean isRefresh) {
        QueryFansRequestProtobuf.QueryFansRequest.Builder reqBuilder
                = QueryFansRequestProtobuf.QueryFansRequest.newBuilder();
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder baseReqBuilder = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        // Common request fields are app version, channel, current account usid, OS type and app
        // name; the queried fan owner is added separately.
        baseReqBuilder.setV(AppConfig.version);
        baseReqBuilder.setCn(AppConfig.channel);
        baseReqBuilder.setUsid(AccountManager.getInstance().getUsid());
        baseReqBuilder.setOt(AppConfig.osType);
        baseReqBuilder.setAn(AppConfig.appName);
        reqBuilder.setBreq(baseReqBuilder);
        reqBuilder.setQdusid(mQueryUsid);
        QueryFansParams request = new QueryFansParams(reqBuilder.build());
        // Held in mRequest so cancelRequest can cancel it.
        mRequest = RequestManager.getInstance().newCall(request).enqueue(mRequestListener, null);
    }

    @Override
    public void requestNextPage() {
        QueryFansRequestProtobuf.QueryFansRequest.Builder reqBuilder
                = QueryFansRequestProtobuf.QueryFansRequest.newBuilder();
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder baseReqBuilder = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        baseReqBuilder.setV(AppConfig.version);
        baseReqBuilder.setCn(AppConfig.channel);
        baseReqBuilder.setUsid(AccountManager.getInstance().getUsid());
        baseReqBuilder.setOt(AppConfig.osType);
        baseReqBuilder.setAn(AppConfig.appName);
        reqBuilder.setBreq(baseReqBuilder);
        // With no cached result, px is omitted, so the request equals a first-page request while
        // its reply goes to mMoreListener.
        if (mResult != null) {
            reqBuilder.setPx(mResult.px);
        }
        reqBuilder.setQdusid(mQueryUsid);
        QueryFansParams request = new QueryFansParams(reqBuilder.build());
        // Replaces the previous call stored in mRequest.
        mRequest = RequestManager.getInstance().newCall(request).enqueue(mMoreListener, null);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // mRequest is null until the first request is sent.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
