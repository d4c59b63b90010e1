/*
 * Presenter for a user's message board built on CommentPresenter: list pages come from
 * QueryLeaveWordParams keyed by the board owner and the px cursor, while adding and deleting go
 * through their own requests, each guarded so only one add and one delete are in flight. A
 * successful add or an emptied list reloads the first page; cancelRequest stops the base load and
 * both guarded requests.
 */
package com.iflytek.kuyin.bizmine.mainpage.messageboard;

import android.content.Context;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.kuyin.bizcomment.CommentPresenter;
import com.iflytek.kuyin.bizcomment.ICommentView;
import com.iflytek.kuyin.bizmine.mainpage.messageboard.request.AddLeaveWordParams;
import com.iflytek.kuyin.bizmine.mainpage.messageboard.request.DeleteLeaveWordParams;
import com.iflytek.kuyin.bizmine.mainpage.messageboard.request.QueryLeaveWordParams;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * 用户留言板：按页取留言，留言或回复（可设为私密），删除（留言的作者或留言板的主人）
 */
public class LeaveMsgBoardPresenter extends CommentPresenter {

    /**
     * 留言板主人的用户id
     */
    public String mUserId;
    /**
     * Used only to hide the keyboard before a delete starts.
     */
    public LeaveMsgBoardFragment mFragment;
    /**
     * Non-null while an add is pending; new adds are ignored until a callback clears it.
     */
    public BaseRequest mAddRequest;
    /**
     * Non-null while a delete is pending, under the same rule.
     */
    public BaseRequest mDeleteRequest;

    public LeaveMsgBoardPresenter(Context context, ICommentView view, String userId, LeaveMsgBoardFragment fragment,
                                  StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
        mUserId = userId;
        mFragment = fragment;
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        // The next page is asked with the cursor of the pages loaded so far.
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        // The board owner's id selects whose messages are listed.
        return QueryLeaveWordParams.create(mUserId, px);
    }

    /**
     * 留言；parentId 不为空时是回复 replyId 那条（作者 replyUserId / replyName）
     */
    public void addComment(String content, String replyUserId, String parentId, String replyName, String replyId,
                           boolean isPrivate) {
        // A second add while one is pending is dropped without showing the waiting dialog.
        if (mAddRequest != null) {
            return;
        }
        if (mBaseView != null) {
            mBaseView.showWaitingDialog(null);
        }
        mAddRequest = KuYinRequestAPI.getInstance().request(AddLeaveWordParams.create(mUserId, content, replyUserId,
                parentId, replyName, replyId, isPrivate)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mAddRequest = null;
                if (mBaseView == null) {
                    return;
                }
                // On success the waiting dialog is dismissed, the view is notified, and the list
                // is requested again from the first page.
                if (result != null && result.requestSuccess()) {
                    mBaseView.dismissWaitingDialog();
                    mBaseView.onAddCommentSuccess();
                    mBaseView.refreshComments();
                    requestFirstPage(false);
                } else {
                    // The server's description, or null when the reply could not be read, goes to
                    // the view.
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
     * 留言板的主人也能删除别人的留言
     */
    @Override
    public boolean canDelete(Comment comment) {
        // When not logged in only the base rule applies; when logged in, the login id is compared
        // with the board owner's id through StringUtils.isEqual.
        return super.canDelete(comment) || (AccountManager.getInstance().isLogin()
                && StringUtils.isEqual(AccountManager.getInstance().getUserId(), mUserId));
    }

    @Override
    public void clickDelete(Comment comment) {
        if (mFragment != null) {
            mFragment.hideKeyboard();
        }
        super.clickDelete(comment);
    }

    @Override
    public void deleteComment(final Comment comment) {
        // Same single-flight guard as adding; the request names the board owner and the comment
        // id.
        if (mDeleteRequest != null) {
            return;
        }
        if (mBaseView != null) {
            mBaseView.showWaitingDialog(null);
        }
        mDeleteRequest = KuYinRequestAPI.getInstance().request(DeleteLeaveWordParams.create(mUserId, comment.id))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mDeleteRequest = null;
                        if (mBaseView == null) {
                            return;
                        }
                        if (result != null && result.requestSuccess()) {
                            mBaseView.dismissWaitingDialog();
                            // onDeleteSuccess is only reached here, after mBaseView was checked
                            // for null, and it uses mBaseView without its own check.
                            onDeleteSuccess(comment);
                        } else {
                            mBaseView.onDeleteCommentFailed(result != null ? result.retdesc : null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mDeleteRequest = null;
                        if (mBaseView != null) {
                            mBaseView.onDeleteCommentFailed(null);
                        }
                    }
                }, null);
    }

    /**
     * The comment leaves the list shown; an emptied list is asked again.
     */
    public void onDeleteSuccess(Comment comment) {
        mBaseView.onDeleteCommentSuccess();
        // Example: with three messages loaded, removing one leaves two and only the list view
        // refreshes; removing the last one empties the list, so the view reloads and the first
        // page is asked again. No loaded result counts as empty.
        List<?> list = mListResult != null ? mListResult.getList() : null;
        if (list != null) {
            // List.remove takes out the first element equal to comment by its equals method.
            list.remove(comment);
        }
        if (list == null || list.isEmpty()) {
            mBaseView.reloadComments();
            requestFirstPage(false);
        } else {
            mBaseView.onRefreshList();
        }
    }

    @Override
    public void cancelRequest() {
        // The base request is cancelled first, then both guarded requests, clearing them so later
        // adds and deletes are not blocked.
        super.cancelRequest();
        if (mAddRequest != null) {
            mAddRequest.cancel();
            mAddRequest = null;
        }
        if (mDeleteRequest != null) {
            mDeleteRequest.cancel();
            mDeleteRequest = null;
        }
    }
}
