/*
 * Loads user search results page by page into the list page held by the base listener.
 * requestFirstPage cancels whatever is in flight and starts over with cursor 0, keeping a
 * non-empty reply as mResult; requestNextPage asks for the page after mResult.px, merges the reply
 * into mResult and hands mResult.data back to the list. mRefreshRequest and mMoreRequest track the
 * requests in flight and are cleared when they answer, fail or are cancelled.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.content.Context;

import com.iflytek.kuyin.bizringbase.userlist.UserItemListener;
import com.iflytek.kuyin.bizsearch.request.SearchUserParams;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.ringres.talentrank.QueryTalentResult;

/**
 * 用户搜索结果：按页取与搜索词相符的用户。mResult 是已加载的全部页，它的 px 是下一页的游标。
 */
public class UserSearchPresenter extends UserItemListener {

    public static final String TYPE_RETURN_EMPTY = "type_return_empty";
    public static final String TYPE_LOADING_FAILED = "type_loading_failed";
    public static final String TYPE_NET_ERROR = "type_net_error";

    public String mSearchWord;
    public QueryTalentResult mResult;
    public BaseRequest mRefreshRequest;
    public BaseRequest mMoreRequest;

    public UserSearchPresenter(Context context, BaseActivity activity) {
        super(context, activity);
    }

    public void setSearchWord(String searchWord) {
        mSearchWord = searchWord;
    }

    @Override
    public void showOrLoadData() {
        // Results kept from an earlier load are shown again without a request; with none, the page
        // is asked to refresh itself.
        if (mResult != null && ListUtils.isNotEmpty(mResult.data)) {
            mListViewImpl.onDataLoaded(true, mResult.data);
        } else {
            mListViewImpl.refreshAuto();
        }
    }

    @Override
    public void requestFirstPage(boolean isAutoRefresh) {
        // Cancelling first also clears mMoreRequest, so a next-page request for the old results no
        // longer blocks requestNextPage for the new ones.
        cancelRequest();
        mRefreshRequest = KuYinRequestAPI.getInstance().request(SearchUserParams.create(mSearchWord, 0)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRefreshRequest = null;
                // The list page may be gone when the reply arrives; nothing is then shown, though
                // the request field is already cleared.
                if (mListViewImpl == null) {
                    return;
                }
                // Three outcomes: a successful reply with users replaces mResult; a reply that
                // succeeded or reported no more but held no users shows the empty state; anything
                // else, including null or another result type, shows a load failure. On the last
                // two paths mResult keeps its previous value.
                if (result != null && result.requestSuccess() && result instanceof QueryTalentResult
                        && ListUtils.isNotEmpty(((QueryTalentResult) result).data)) {
                    mResult = (QueryTalentResult) result;
                    mListViewImpl.stopRefreshing();
                    mListViewImpl.onDataLoaded(true, mResult.data);
                    if (!mResult.hasMore()) {
                        mListViewImpl.onNoMoreData();
                    }
                } else if (result != null && (result.requestSuccess() || result.noMore())) {
                    mListViewImpl.onRequestResult(true, TYPE_RETURN_EMPTY, null);
                } else {
                    mListViewImpl.onRequestResult(true, TYPE_LOADING_FAILED, null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRefreshRequest = null;
                if (mListViewImpl != null) {
                    // Example: errorCode -2 gives TYPE_NET_ERROR; -1 or any other code gives
                    // TYPE_LOADING_FAILED for a first page.
                    mListViewImpl.onRequestResult(true, errorCode == -2 ? TYPE_NET_ERROR : TYPE_LOADING_FAILED, null);
                }
            }
        }, null);
    }

    @Override
    public void requestNextPage() {
        // Nothing loads before a first page has succeeded, and only one next-page request runs at
        // a time.
        if (mMoreRequest != null || mResult == null) {
            return;
        }
        if (!mResult.hasMore()) {
            mListViewImpl.onNoMoreData();
            return;
        }
        mMoreRequest = KuYinRequestAPI.getInstance().request(SearchUserParams.create(mSearchWord, mResult.px)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mMoreRequest = null;
                if (mListViewImpl == null) {
                    return;
                }
                if (result != null && result.requestSuccess() && result instanceof QueryTalentResult
                        && ListUtils.isNotEmpty(((QueryTalentResult) result).data)) {
                    // Merged first: the list page redraws the list it already holds.
                    mResult.merge(result);
                    mListViewImpl.onDataLoaded(false, mResult.data);
                    if (!mResult.hasMore()) {
                        mListViewImpl.onNoMoreData();
                    }
                } else if (result != null && (result.requestSuccess() || result.noMore())) {
                    // A next page that comes back empty but not failed ends paging instead of
                    // showing an error.
                    mListViewImpl.onNoMoreData();
                } else {
                    mListViewImpl.onRequestResult(false, TYPE_LOADING_FAILED, null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mMoreRequest = null;
                if (mListViewImpl != null) {
                    // Here both -2 and -1 map to TYPE_NET_ERROR; other codes give
                    // TYPE_LOADING_FAILED.
                    mListViewImpl.onRequestResult(false, errorCode == -2 || errorCode == -1 ? TYPE_NET_ERROR : TYPE_LOADING_FAILED, null);
                }
            }
        }, null);
    }

    @Override
    public void cancelRequest() {
        // The base listener's own requests are cancelled first, then both requests of this class.
        super.cancelRequest();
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
