/*
 * Loads a user's DIY videos page by page for UserMvDiyListFragment. refresh fetches the first
 * page, replaces mDataList and reports the count to the listener. loadMore sends mNextPx and
 * appends the next page to the same list. mRequest holds the one request in flight; release
 * cancels it and drops the fragment, after which callbacks return early.
 */
package com.iflytek.kuyin.bizmvring.usermainpage;

import android.content.Context;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.MvDetailOpener;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmine.request.biz.QueryMVListParams;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailPresenter;
import com.iflytek.kuyin.bizmvbase.MvItemClickListener;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.QueryUserDiyMVRequestProtobuf.QueryUserDiyMVRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 某用户DIY的视频（个人主页的视频tab）：分页加载（QueryUserDiyMVRequest），点击打开视频详情
 */
public class UserMvDiyListPresenter implements MvItemClickListener {

    private UserMvDiyListFragment mFragment;
    private String mUserId;
    private MvDiyDataListener mDataListener;
    private BaseRequest mRequest;
    /**
     * This is the list object given to showList. loadMore appends into this same object and then
     * only calls reloadList.
     */
    private ArrayList<MVSimple> mDataList;
    /**
     * The px of the next page, taken from the last reply. A value of 0 or less makes loadMore
     * finish at once without a request.
     */
    private long mNextPx;

    public UserMvDiyListPresenter(UserMvDiyListFragment fragment, String userId) {
        mFragment = fragment;
        mUserId = userId;
    }

    public void setDataListener(MvDiyDataListener dataListener) {
        mDataListener = dataListener;
    }

    /**
     * Resets the paging state but neither cancels a pending request nor reloads, so call refresh
     * afterwards.
     */
    public void setUserId(String userId) {
        mUserId = userId;
        mDataList = null;
        mNextPx = 0;
    }

    private QueryMVListParams params(long px) {
        QueryUserDiyMVRequest.Builder builder = QueryUserDiyMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        if (mUserId != null) {
            builder.setQdusid(mUserId);
        }
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryMVListParams(builder.build(), QueryMVListParams.TYPE_DIY);
    }

    public void refresh() {
        // Any pending refresh or load-more is cancelled before the new request takes mRequest.
        if (mRequest != null) {
            mRequest.cancel();
        }
        mRequest = KuYinRequestAPI.getInstance().request(params(0)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRequest = null;
                if (mFragment == null) {
                    return;
                }
                ArrayList<MVSimple> list = QueryMVListParams.getList(result);
                if (result != null && result.requestSuccess() && list != null && !list.isEmpty()) {
                    // The list is replaced, so pages loaded before the refresh are dropped.
                    mDataList = list;
                    mNextPx = result.px;
                    mFragment.showList(mDataList);
                    mFragment.reloadList();
                    // When the server reports no further page, the fragment is told at once, with
                    // all three flags true.
                    if (!result.hasMore()) {
                        mFragment.onLoadComplete(true, true, true);
                    }
                    if (mDataListener != null) {
                        // Reports whichever is larger. Total 40 with 20 items gives 40; total 0
                        // with 12 items gives 12.
                        mDataListener.onMvDiyCountChanged(Math.max(result.total, list.size()));
                    }
                } else if (result != null && (result.requestSuccess() || result.noMore())) {
                    // An empty but non-null list with px 0 makes a later loadMore complete at once
                    // instead of sending a request.
                    mDataList = new ArrayList<>();
                    mNextPx = 0;
                    mFragment.onLoadComplete(false, true, true);
                    mFragment.showErrorDelayed(null, "type_return_empty");
                    if (mDataListener != null) {
                        mDataListener.onMvDiyCountChanged(0);
                    }
                } else {
                    // Other outcomes keep the previous list and px and show the loading-failed
                    // page.
                    mFragment.onLoadComplete(false, true, false);
                    mFragment.showErrorDelayed(null, "type_loading_failed");
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRequest = null;
                if (mFragment != null) {
                    mFragment.onLoadComplete(false, true, false);
                    // Network errors get their own error type; every other failure shows
                    // loading-failed.
                    mFragment.showErrorDelayed(null,
                            errorCode == OnRequestListener.ERROR_NETWORK ? "type_net_error" : "type_loading_failed");
                }
            }
        }, null);
    }

    public void loadMore() {
        if (mFragment == null) {
            return;
        }
        // Before a successful refresh, or after the last page, the fragment is told that loading
        // is complete and no request is sent.
        if (mDataList == null || mNextPx <= 0) {
            mFragment.onLoadComplete(true, false, true);
            return;
        }
        // While any request is pending, including a refresh, the call is ignored and no completion
        // is sent.
        if (mRequest != null) {
            return;
        }
        mRequest = KuYinRequestAPI.getInstance().request(params(mNextPx)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRequest = null;
                if (mFragment == null) {
                    return;
                }
                ArrayList<MVSimple> list = QueryMVListParams.getList(result);
                if (result != null && result.requestSuccess() && list != null && !list.isEmpty()) {
                    mNextPx = result.px;
                    mDataList.addAll(list);
                    mFragment.reloadList();
                    if (!result.hasMore()) {
                        mFragment.onLoadComplete(true, false, true);
                    }
                } else if (result != null && (result.requestSuccess() || result.noMore())) {
                    // An empty page ends paging, since px 0 makes the next loadMore finish at
                    // once.
                    mNextPx = 0;
                    mFragment.onLoadComplete(true, false, true);
                } else {
                    // mNextPx is kept, so a retry asks for the same page.
                    mFragment.showLoadMoreFailed();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRequest = null;
                if (mFragment != null) {
                    mFragment.showLoadMoreFailed();
                }
            }
        }, null);
    }

    @Override
    public void onItemClick(int position, MVSimple mvSimple) {
        if (mFragment == null || mvSimple == null) {
            return;
        }
        MvDetailPresenter.remember(mvSimple);
        Context context = mFragment.getContext();
        MvDetailOpener opener = Router.getInstance().getMvDetailOpener();
        // MvDetailOpener is used when it is routed and the fragment has an activity. Otherwise
        // IMVRing.goMVDetail is tried with the context, and with neither available nothing opens.
        if (opener != null && mFragment.getActivity() != null) {
            opener.openMvDetail(mFragment.getActivity(), mvSimple.id);
            return;
        }
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        if (mvRing != null && context != null) {
            mvRing.goMVDetail(context, mvSimple.id);
        }
    }

    public void release() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        // Callbacks that still arrive after this see a null fragment and return without touching
        // the UI.
        mFragment = null;
        mDataListener = null;
    }
}
