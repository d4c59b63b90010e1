/*
 * Loads a ring's comments page by page and posts new ones. createReqParams sends the ring id with
 * a paging cursor taken from the last list result. addComment logs in first if needed and allows
 * only one post at a time through mAddRequest. On success the count goes up, the view is told, and
 * the new comment is put at the top of the list, or the first page is reloaded.
 */
package com.iflytek.kuyin.bizringbase.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.corebusiness.presenter.AbstractBaseListPresenter;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizringbase.comment.request.AddRingCommentParams;
import com.iflytek.kuyin.bizringbase.comment.request.AddRingCommentResult;
import com.iflytek.kuyin.bizringbase.comment.request.QueryRingCommentParams;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * 铃声评论页：按页取评论，发表一条评论（未登录先登录）
 */
public class RingCommentPresenter extends AbstractBaseListPresenter<IRingCommentView> {

    /**
     * Passed with the login page's own result callback.
     */
    public static final int REQUEST_CODE_LOGIN = 1;

    public String mRingId;
    /**
     * 铃声的评论数（页面打开时由调用方带入，发表成功后加一）
     */
    public long mCommentCount;
    /**
     * Non-null while a post is in flight. Cleared when the reply or the failure arrives, or on
     * cancel.
     */
    public BaseRequest mAddRequest;

    public RingCommentPresenter(Context context, IRingCommentView view, StatsLocInfo statsLocInfo, String ringId, long commentCount) {
        super(context, view, statsLocInfo);
        mRingId = ringId;
        mCommentCount = commentCount;
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        // The next page is asked with the cursor of the pages loaded so far.
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        // The first page, or no result yet, gives cursor 0. Later pages use px from the previous
        // result.
        return QueryRingCommentParams.create(mRingId, px);
    }

    /**
     * 发表评论；未登录时先去登录，登录成功后再发
     */
    public void addComment(final String content) {
        // Drops repeated taps while a post is pending, without telling the view.
        if (mAddRequest != null) {
            return;
        }
        if (!UserMgr.getInstance().isLogin()) {
            IUser user = Router.getInstance().getUserImpl();
            if (user == null) {
                return;
            }
            // The content is held by the callback. After a RESULT_OK login that really logged in,
            // addComment runs again with it; any other outcome drops the comment silently.
            user.goLogin((BaseActivity) ContextHelper.converseActivityContext(mContext), false, REQUEST_CODE_LOGIN, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && UserMgr.getInstance().isLogin()) {
                        addComment(content);
                    }
                }
            });
            return;
        }
        mAddRequest = KuYinRequestAPI.getInstance().request(AddRingCommentParams.create(mRingId, content))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Cleared before handling, so the view can start another post from inside
                        // its callbacks.
                        mAddRequest = null;
                        if (result != null && result.requestSuccess()) {
                            // A successful result is cast to AddRingCommentResult to read the
                            // created comment, which may be null.
                            onAddSuccess(((AddRingCommentResult) result).comment);
                        } else if (mBaseView != null) {
                            // Passes the server's retdesc, or null when there is no result, so the
                            // fragment can choose its fallback text.
                            mBaseView.onAddCommentFailed(result != null ? result.retdesc : null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mAddRequest = null;
                        if (mBaseView != null) {
                            mBaseView.onAddCommentFailed(null);
                        }
                    }
                }, null);
    }

    /**
     * The new comment goes to the top of the list shown; when no comment is shown yet (or the reply
     * carries no comment) the first page is asked again.
     */
    @SuppressWarnings("unchecked")
    public void onAddSuccess(Comment comment) {
        // Counted even when the view is gone, so the count stays right for a later view.
        mCommentCount++;
        if (mBaseView == null) {
            return;
        }
        mBaseView.onAddCommentSuccess(mCommentCount);
        // The new comment goes to the top only when a non-empty page is shown. Otherwise the first
        // page is requested, so the list comes from the server.
        if (comment != null && mListResult != null && !mListResult.isEmpty()) {
            ((List<Comment>) mListResult.getList()).add(0, comment);
            mBaseView.onRefreshList();
        } else {
            requestFirstPage(false);
        }
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Cancels a pending post along with the list requests, so its callbacks no longer clear or
        // use the field.
        if (mAddRequest != null) {
            mAddRequest.cancel();
            mAddRequest = null;
        }
    }
}
