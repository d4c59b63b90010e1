/*
 * Loads, pages and caches the users returned by the store-user query for one queried user id, and
 * reports each outcome to mListViewImpl. requestFirstPage and requestNextPage build the same
 * protobuf request, and each is answered by its own listener. The first-page listener replaces
 * mResult, and the next-page listener merges new rows into it. A next page therefore relies on an
 * earlier first page having succeeded. cancelRequest cancels only the call enqueued last.
 */
package com.iflytek.kuyin.bizmine.mainpage.fans;

import android.content.Context;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.bizmine.http.storeuser.QueryStoreUserParams;
import com.iflytek.kuyin.bizringbase.userlist.UserItemListener;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryStoreUserRequestProtobuf;
import com.iflytek.lib.http.listener.HttpResponseListener;
import com.iflytek.lib.http.request.RequestCall;
import com.iflytek.lib.http.request.RequestManager;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.ringres.talentrank.QueryTalentResult;

public class StoreUserPresenter extends UserItemListener {

    private RequestCall mRequest;
    /**
     * User id whose list is queried; it is sent through setQdusid on every page.
     */
    private String mQueryUsid;
    /**
     * Accumulated pages, null until a first page succeeds. It is kept between calls so
     * showOrLoadData can redraw without a request.
     */
    private QueryTalentResult mResult;
    private HttpResponseListener<BaseResult> mRequestListener = new HttpResponseListener<BaseResult>() {

        @Override
        public void onResponse(BaseResult result) {
            // The refresh indicator is stopped before any branch, so every response ends it,
            // whether it succeeded or not.
            mListViewImpl.stopRefreshing();
            if (result != null) {
                if (result.requestSuccess()) {
                    // A new first page replaces the cache, which drops any pages merged earlier.
                    mResult = (QueryTalentResult) result;
                    if (CollectionUtils.isNotEmpty(mResult.data)) {
                        mListViewImpl.onDataLoaded(true, ((QueryTalentResult) result).data);
                        if (!mResult.hasMore()) {
                            mListViewImpl.onNoMoreData();
                        }
                    } else {
                        // A successful but empty page is shown as the empty state, not as a
                        // failure.
                        mListViewImpl.onRequestResult(true, "type_return_empty", null);
                    }
                    return;
                } else if (result.noMore()) { //返回无更多数据
                    mListViewImpl.onRequestResult(true, "type_return_empty", null);
                    return;
                }
            }
            // Reached for a null result, or for an unsuccessful one without the noMore flag.
            mListViewImpl.onRequestResult(true, "type_loading_failed", null);
        }

        @Override
        public void onRequestFailed(int errCode, String errMsg) {
            // If rows are already cached, the failure is reported with false instead of true.
            // Otherwise errCode -2 gives the network-error state, and any other code, for example
            // -1, gives the generic failure.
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
                        // An empty successful page ends paging and leaves mResult untouched.
                        if (CollectionUtils.isEmpty(((QueryTalentResult) result).data)) {
                            mListViewImpl.onNoMoreData();
                        } else {
                            // merge is called on mResult, so a first page must already have
                            // succeeded. The view then receives the whole merged list, not only
                            // the new rows.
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
                // Both -1 and -2 count as network errors here, while the first-page listener
                // treats only -2 that way.
                if (errCode == -2 || errCode == -1) {
                    mListViewImpl.onRequestResult(false, "type_net_error", null);
                } else {
                    mListViewImpl.onRequestResult(false, "type_loading_failed", null);
                }
            }
        }
    };

    public StoreUserPresenter(Context ctx, BaseActivity act, String usid) {
        super(ctx, act);
        this.mQueryUsid = usid;
    }

    @Override
    public void showOrLoadData() {
        // Cached rows are shown again without a request; the view starts an automatic refresh only
        // when there are none.
        if (mResult != null && !CollectionUtils.isEmpty(mResult.data)) {
            mListViewImpl.onDataLoaded(true, mResult.data);
        } else {
            mListViewImpl.refreshAuto();
        }
    }

    @Override
    public void requestFirstPage(boolean isRefresh) {
        QueryStoreUserRequestProtobuf.QueryStoreUserRequest.Builder reqBuilder
                = QueryStoreUserRequestProtobuf.QueryStoreUserRequest.newBuilder();
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder baseReqBuilder =
                ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        // The base request carries app version, channel, the current account's usid, OS type and
        // app name. The queried user is sent separately.
        baseReqBuilder.setV(AppConfig.version);
        baseReqBuilder.setCn(AppConfig.channel);
        baseReqBuilder.setUsid(AccountManager.getInstance().getUsid());
        baseReqBuilder.setOt(AppConfig.osType);
        baseReqBuilder.setAn(AppConfig.appName);
        reqBuilder.setBreq(baseReqBuilder);
        reqBuilder.setQdusid(mQueryUsid);
        QueryStoreUserParams request = new QueryStoreUserParams(reqBuilder.build());
        // The call is kept so cancelRequest can stop it.
        mRequest = RequestManager.getInstance().newCall(request).enqueue(mRequestListener, null);
    }

    @Override
    public void requestNextPage() {
        QueryStoreUserRequestProtobuf.QueryStoreUserRequest.Builder reqBuilder
                = QueryStoreUserRequestProtobuf.QueryStoreUserRequest.newBuilder();
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder baseReqBuilder =
                ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        baseReqBuilder.setV(AppConfig.version);
        baseReqBuilder.setCn(AppConfig.channel);
        baseReqBuilder.setUsid(AccountManager.getInstance().getUsid());
        baseReqBuilder.setOt(AppConfig.osType);
        baseReqBuilder.setAn(AppConfig.appName);
        reqBuilder.setBreq(baseReqBuilder);
        // Without a cached result, px is left unset and the request looks like a first-page one,
        // but its reply still goes to mMoreListener.
        if (mResult != null) {
            reqBuilder.setPx(mResult.px);
        }
        reqBuilder.setQdusid(mQueryUsid);
        QueryStoreUserParams request = new QueryStoreUserParams(reqBuilder.build());
        // Replaces any earlier call held in mRequest.
        mRequest = RequestManager.getInstance().newCall(request).enqueue(mMoreListener, null);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Null until a first request has been enqueued.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
