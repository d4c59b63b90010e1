package com.iflytek.ui.ringlist.impl;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.ringlist.base.RingRefreshListener;
import com.iflytek.ui.ringlist.base.RingRequester;
import com.iflytek.ui.ringlist.base.RingResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a user's ring list through the request its factory builds for the user of the list's
 * arguments ("user_id"): first page 0, then each next page while the server says there is more.
 * Each answer is told to the result listener with the whole list so far; a failed request is told
 * with no result. When the list comes into view for another signed-in user, it asks its refresh
 * listener to load the list again for that user.
 */
public class DefaultRingRequester implements RingRequester, HttpRequestListener {

    /** Builds the list's request for a user. */
    public interface RequestFactory {
        ProtocolRequest createRequest(Bundle bundle, String userId);
    }

    public static final int PAGE_SIZE = 20;

    private final RequestFactory mFactory;
    private Bundle mArgs;
    private String mUserId;
    private RingResultListener mResultListener;
    private RingRefreshListener mRefreshListener;

    private List<RingResItem> mItems = new ArrayList<RingResItem>();
    private int mNextPage;
    private boolean mHasMore;
    private boolean mLoadingFirstPage;
    private RequestHandle mHandle;

    public DefaultRingRequester(RequestFactory factory) {
        mFactory = factory;
    }

    @Override
    public void setArgument(Context context, Bundle args) {
        mArgs = args;
        mUserId = args != null ? args.getString("user_id") : null;
    }

    @Override
    public void setResultListener(RingResultListener listener) {
        mResultListener = listener;
    }

    @Override
    public void setRefreshListener(RingRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void requestFirstPage() {
        request(0, true);
    }

    @Override
    public void requestNextPage() {
        if (mHasMore) {
            request(mNextPage, false);
        }
    }

    private void request(int page, boolean firstPage) {
        if (mHandle != null) {
            mHandle.cancel();
            mHandle = null;
        }
        ProtocolRequest request = mFactory.createRequest(mArgs, mUserId);
        if (request == null) {
            return;
        }
        request.setPageIndex(page);
        request.setPageSize(PAGE_SIZE);
        mLoadingFirstPage = firstPage;
        mHandle = request.execute(this);
    }

    @Override
    public boolean hasMorePage() {
        return mHasMore;
    }

    @Override
    public void notifyVisible() {
        if (mRefreshListener == null) {
            return;
        }
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        String current = config != null && config.isLogin() ? config.getUserId() : null;
        if (current != null && !current.equals(mUserId)) {
            mRefreshListener.refreshForUser(true);
        }
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestType) {
        mHandle = null;
        boolean reset = mLoadingFirstPage;
        RingWorksResult page = result instanceof RingWorksResult ? (RingWorksResult) result : null;
        if (page != null && page.requestSuccess()) {
            if (reset) {
                mItems = new ArrayList<RingResItem>();
                mNextPage = 0;
            }
            if (page.mResItems != null) {
                mItems.addAll(page.mResItems);
            }
            mNextPage++;
            mHasMore = page.hasMore();
        }
        if (mResultListener != null) {
            mResultListener.onResultLoaded(mItems, reset, page, 0);
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestType, String msg) {
        mHandle = null;
        if (mResultListener != null) {
            mResultListener.onResultLoaded(mItems, mLoadingFirstPage, null, 0);
        }
    }
}
