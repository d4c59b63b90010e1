/*
 * Loads a paged list of videos into the list view held by AbstractListPresenter and handles clicks
 * on items and authors. requestFirstPage replaces mDataList with the first page and stores the
 * result's px in mNextPx as the cursor. requestNextPage sends that cursor and appends the new page
 * to the same list. Both share one mRequest handle: a first-page request cancels whatever is
 * pending, while a next-page request is skipped if any request is running. Subclasses build the
 * request params and pull the video list out of a result.
 */
package com.iflytek.kuyin.bizmvbase;

import android.app.Activity;
import android.content.Context;

import com.iflytek.corebusiness.abstracts.AbstractListPresenter;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.MvDetailOpener;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.view.BaseActivity;

import java.util.ArrayList;

/**
 * 分页的视频列表：首页的结果替换已有列表，下一页并入同一列表；px 为下一页的游标。
 * 点击条目或“换/设置”打开视频详情（在那里预览并设置），点击作者打开其个人主页。
 */
public abstract class AbstractMVListPresenter extends AbstractListPresenter
        implements MVItemClickListener, OnMvItemClickListener {

    /**
     * Shared by first-page and next-page requests; it is null when nothing is pending.
     */
    protected BaseRequest mRequest;
    /**
     * 已加载的全部视频（各页合并），null表示还没有加载过
     */
    protected ArrayList<MVSimple> mDataList;
    /**
     * Cursor sent for the next page, taken from result.px after each successful page. A value of 0
     * or less means there are no more pages.
     */
    protected long mNextPx;

    public AbstractMVListPresenter(Context context, BaseActivity activity) {
        super(context, activity);
    }

    /**
     * 第px页的请求（首页px为0，不带游标）
     */
    protected abstract IRequestParams<?> createParams(ApiBaseRequest breq, long px);

    /**
     * 结果中的视频列表（类型不符时为null）
     */
    protected abstract ArrayList<MVSimple> getMVList(BaseResult result);

    @Override
    public void showOrLoadData() {
        // Nothing can be shown before a list view is attached.
        if (mListView == null) {
            return;
        }
        // Cached data is shown without a request. For example, coming back with 20 items loaded
        // and mNextPx at 0 shows them and marks the end of the list.
        if (CollectionUtils.isNotEmpty(mDataList)) {
            mListView.onDataLoaded(true, mDataList);
            if (mNextPx <= 0) {
                mListView.onNoMoreData();
            }
        } else {
            // A null or empty list makes the view refresh itself instead.
            mListView.refreshAuto();
        }
    }

    @Override
    public void requestFirstPage(boolean isAutoRefresh) {
        // Any pending request, including a next page in flight, is cancelled before the list gets
        // replaced.
        cancelRequest();
        // The first page is always requested with cursor 0.
        mRequest = KuYinRequestAPI.getInstance().request(createParams(ApiBaseRequestParams.initApiBaseReqParams(), 0))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mRequest = null;
                        onFirstPage(result);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mRequest = null;
                        if (mListView == null) {
                            return;
                        }
                        mListView.stopRefreshing();
                        if (CollectionUtils.isNotEmpty(mDataList)) {
                            // 已有列表时保留它，只提示失败
                            mListView.onRequestResult(false, errorType(errorCode), errorMsg);
                        } else {
                            // With no list to keep, the error type is reported without the
                            // message.
                            mListView.onRequestResult(true, errorType(errorCode), null);
                        }
                    }
                }, null);
    }

    /**
     * Handles three outcomes: success (data or empty), a noMore failure treated as empty, and any
     * other failure.
     */
    private void onFirstPage(BaseResult result) {
        if (mListView == null) {
            return;
        }
        if (result != null && result.requestSuccess()) {
            ArrayList<MVSimple> list = getMVList(result);
            // getMVList returns null on a type mismatch, which counts as an empty page. After any
            // success mDataList is therefore non-null, and that is what requestNextPage checks
            // for.
            mDataList = list != null ? list : new ArrayList<MVSimple>();
            // The cursor is stored even when the page turns out empty.
            mNextPx = result.px;
            if (mDataList.isEmpty()) {
                mListView.stopRefreshing();
                mListView.onRequestResult(true, "type_return_empty", null);
                return;
            }
            mListView.onDataLoaded(true, mDataList);
            if (!result.hasMore()) {
                mListView.onNoMoreData();
            }
        } else if (result != null && result.noMore()) {
            mDataList = new ArrayList<>();
            mNextPx = 0;
            mListView.stopRefreshing();
            mListView.onRequestResult(true, "type_return_empty", null);
        } else {
            mListView.stopRefreshing();
            // The message is the failing result's retdesc, or null when the result itself is null.
            mListView.onRequestResult(true, "type_loading_failed", result != null ? result.retdesc : null);
        }
    }

    @Override
    public void requestNextPage() {
        // Before the first page has loaded, or once the cursor is used up, the call only reports
        // the end of the list.
        if (mDataList == null || mNextPx <= 0) {
            if (mListView != null) {
                mListView.onNoMoreData();
            }
            return;
        }
        // Only one request runs at a time; a call made while a page is loading is ignored rather
        // than queued.
        if (mRequest != null) {
            return;
        }
        mRequest = KuYinRequestAPI.getInstance().request(createParams(ApiBaseRequestParams.initApiBaseReqParams(), mNextPx))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mRequest = null;
                        if (mListView == null) {
                            return;
                        }
                        if (result != null && result.requestSuccess()) {
                            ArrayList<MVSimple> list = getMVList(result);
                            mNextPx = result.px;
                            // An empty page ends paging whatever px came back. For example, px 40
                            // with 0 items sets mNextPx to 0.
                            if (CollectionUtils.isEmpty(list)) {
                                mNextPx = 0;
                                mListView.onNoMoreData();
                                return;
                            }
                            // 并入同一列表，适配器持有的就是它
                            mDataList.addAll(list);
                            mListView.onDataLoaded(false, mDataList);
                            if (!result.hasMore()) {
                                mListView.onNoMoreData();
                            }
                        } else if (result != null && result.noMore()) {
                            mNextPx = 0;
                            mListView.onNoMoreData();
                        } else {
                            // The cursor is left unchanged, so the next call asks for the same
                            // page again.
                            mListView.onRequestResult(false, "type_loading_failed", null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mRequest = null;
                        if (mListView != null) {
                            mListView.onRequestResult(false, errorType(errorCode), errorMsg);
                        }
                    }
                }, null);
    }

    /**
     * Network and timeout errors map to type_net_error; every other code maps to
     * type_loading_failed.
     */
    private static String errorType(int errorCode) {
        if (errorCode == OnRequestListener.ERROR_NETWORK || errorCode == OnRequestListener.ERROR_TIMEOUT) {
            return "type_net_error";
        }
        return "type_loading_failed";
    }

    @Override
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public void onLoginSuccess() {
        // The list loaded before login and its cursor are dropped, so a later showOrLoadData
        // refreshes instead of showing stale items.
        mDataList = null;
        mNextPx = 0;
        super.onLoginSuccess();
    }

    @Override
    public void onItemClick(int position, MVSimple mvSimple) {
        if (mvSimple == null) {
            return;
        }
        // The item is passed to MvDetailPresenter.remember before either way of opening the
        // detail.
        MvDetailPresenter.remember(mvSimple);
        MvDetailOpener opener = Router.getInstance().getMvDetailOpener();
        // Falls back to the context when no activity is held, but only if that context is an
        // Activity.
        Activity activity = mActivity != null ? mActivity
                : (mContext instanceof Activity ? (Activity) mContext : null);
        if (opener != null && activity != null) {
            opener.openMvDetail(activity, mvSimple.id);
            return;
        }
        // Used only when there is no detail opener or no Activity; it opens the detail from the
        // plain context.
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        if (mvRing != null) {
            mvRing.goMVDetail(mContext, mvSimple.id);
        }
    }

    @Override
    public void onUserClick(int position, MVSimple mvSimple) {
        // An item without a user does nothing.
        if (mvSimple == null || mvSimple.user == null) {
            return;
        }
        IUser user = Router.getInstance().getUserImpl();
        if (user != null) {
            user.goUserMainPage(mContext, mvSimple.user.usid);
        }
    }

    @Override
    public void onAuthorClick(int position, MVSimple mvSimple) {
        // Author clicks from OnMvItemClickListener share the user-click path.
        onUserClick(position, mvSimple);
    }

    /**
     * “换/设置”：打开视频详情，在那里按预览模式预览并设置
     */
    @Override
    public void onChangeClick(int position, MVSimple mvSimple) {
        onItemClick(position, mvSimple);
    }
}
