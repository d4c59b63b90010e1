/*
 * Request code -1 is handled apart from the rest: it releases the next-page request and never
 * touches the wait dialog. Every other code closes the dialog and sends a successful result, by
 * type, to detail handling or comment-list handling. Errors show a toast. If no detail result has
 * arrived yet, the page also swaps to the retry image, hiding the comment views and the right
 * button.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.BasePH20Activity;

/**
 * 作品详情页的详情请求和评论列表请求的回调：详情（含第一页评论）、重新请求的评论列表、
 * 上拉加载的下一页评论（类型 -1）。
 */
public class RingDetailRequestListener implements HttpResponseListener<BaseResult> {

    private final CreateRingDetailEntity mEntity;

    public RingDetailRequestListener(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestCode, RequestStat stat) {
        if (requestCode == -1) {
            // 下一页评论
            mEntity.cancelMoreCommReq();
            // A failed or wrong-type page that has a result shows the server's text; a null result
            // is dropped without a message.
            if (result != null && result.requestSuccess() && result instanceof QueryCommentV5Result) {
                mEntity.onRequestMoreCommentSuccess((QueryCommentV5Result) result);
            } else if (result != null) {
                mEntity.toast(result.getReturnDesc());
            }
            return;
        }
        mEntity.dismissWaitDialog();
        if (result == null) {
            // A null result takes the network-error path, which can show the retry image.
            onHttpRequestError(-1, requestCode, null, stat);
        } else if (!result.requestSuccess()) {
            mEntity.toast(result.getReturnDesc());
        } else if (result instanceof QueryRingWithLinkResult) {
            mEntity.onRequestRingAndCommentSuccess((QueryRingWithLinkResult) result);
        } else if (result instanceof QueryCommentV5Result) {
            mEntity.onRequestCommentSuccess((QueryCommentV5Result) result);
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestCode, String msg, RequestStat stat) {
        if (requestCode == -1) {
            mEntity.cancelMoreCommReq();
        } else {
            mEntity.dismissWaitDialog();
        }
        // Next-page failures also reach the retry swap below, but it only acts while no detail
        // result exists.
        mEntity.toast(2131493295, "CreateRingDetailEntity::1");
        // Nothing shown yet: the retry image takes the page.
        if (mEntity.mRingWithLinkResult == null) {
            mEntity.mDetailLayout.setVisibility(View.VISIBLE);
            mEntity.mReqFailedImageIv.setVisibility(View.VISIBLE);
            mEntity.mCommentView.setVisibility(View.GONE);
            mEntity.mSwipeLayout.setVisibility(View.GONE);
            ((BasePH20Activity) mEntity.mDetailLayout.getContext()).showOrHideDiyBtn(false);
        }
    }
}
