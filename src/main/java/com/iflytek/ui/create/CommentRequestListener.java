/*
 * Tells results apart by type. AddCommentv5Result goes to add-comment handling, and
 * QueryReplyResult is split by request code into a first or next reply page. A failure shows the
 * server's description. Each branch then releases its own request and closes the wait dialog. Any
 * other result, including null, goes to onHttpRequestError.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.queryreplay.QueryReplyResult;
import com.iflytek.stat.RequestStat;

/**
 * 作品详情页的评论请求回调：发表评论（185）、一条评论的回复第一页和下一页
 * （REQUEST_TYPEID_GETMORE_RECOM）。每种请求结束后放掉它的句柄并关掉等待框。
 */
public class CommentRequestListener implements HttpResponseListener<BaseResult> {

    private final CreateRingDetailEntity mEntity;

    public CommentRequestListener(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestCode, RequestStat stat) {
        if (result instanceof AddCommentv5Result) {
            if (result.requestSuccess()) {
                mEntity.onAddRingCommentSuccess((AddCommentv5Result) result);
            } else {
                mEntity.toast(result.getReturnDesc());
            }
            // Released on success and on failure alike, so another comment can be posted.
            mEntity.cancelAddCommentRequest();
        } else if (result instanceof QueryReplyResult) {
            if (!result.requestSuccess()) {
                mEntity.toast(result.getReturnDesc());
            } else if (requestCode == CreateRingDetailEntity.REQUEST_TYPEID_GETMORE_RECOM) {
                mEntity.onRequestMoreRecomSuccess((QueryReplyResult) result);
            } else {
                mEntity.onRequestRecomSuccess((QueryReplyResult) result);
            }
            mEntity.cancelRequestComment();
        } else {
            // The return stops a second dismissWaitDialog, since onHttpRequestError already closes
            // the dialog.
            onHttpRequestError(-1, requestCode, null, stat);
            return;
        }
        mEntity.dismissWaitDialog();
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestCode, String msg, RequestStat stat) {
        // Only code 185 releases the add-comment request; every other code releases the reply
        // request.
        if (requestCode == 185) {
            mEntity.cancelAddCommentRequest();
            mEntity.toast(2131493296, "CreateRingDetailEntity::2");
        } else {
            mEntity.cancelRequestComment();
            mEntity.toast(2131493295, "CreateRingDetailEntity::3");
        }
        mEntity.dismissWaitDialog();
    }
}
