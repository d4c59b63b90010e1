/*
 * Presenter for server-saved own ring lists. Pages of rings live in mListResult, and deletion runs
 * as confirm dialog, subclass-built request, server reply, then local removal. Only one delete is
 * in flight at a time, tracked by mDeleteRequest, which the reply, the failure callback and
 * cancelRequest all clear. Subclasses supply the request params and the success and failure
 * toasts.
 */
package com.iflytek.ringres.myringlist;

import android.content.Context;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.ringres.changeringlist.IRefreshRingView;

import java.util.Collections;
import java.util.List;

/**
 * 服务端保存的"我的铃声"列表（DIY、收藏）：分页取铃声，删除一首（子类给出删除请求和提示）。
 */
public abstract class MyServerRingPresenter extends AbstractRingPresenter<IRefreshRingView> {

    /**
     * The delete call in flight, or null; while it is set, further deletes are ignored.
     */
    public BaseRequest mDeleteRequest;

    public MyServerRingPresenter(Context context, IRefreshRingView view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    /**
     * @return 删除这首铃声的请求；null 时不能删除
     */
    public abstract AbsPBRequestParams getDeleteReqParams(RingResItem ringResItem);

    public abstract void deleteSuccessToast(RingResItem ringResItem);

    public abstract void deleteFailedToast();

    @SuppressWarnings("unchecked")
    @Override
    public List<RingResItem> getRingResItems() {
        // Returns the page result's own list, so a removal in onDeleteSuccess changes the loaded
        // data; before any result it is an empty list.
        if (mListResult != null && mListResult.getList() != null) {
            return (List<RingResItem>) mListResult.getList();
        }
        return Collections.emptyList();
    }

    /**
     * 点删除：先确认
     */
    public void clickDelete(final RingResItem ringResItem, final int position) {
        CustomAskDialog dialog = new CustomAskDialog(mContext, null,
                mContext.getString(R.string.biz_ring_delete_ask), true);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                deleteRing(ringResItem);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    /**
     * The ring leaves the list only once the server has deleted it; a list left empty shows the
     * empty tip (-4).
     */
    public void deleteRing(final RingResItem ringResItem) {
        AbsPBRequestParams params = getDeleteReqParams(ringResItem);
        // Null params mean the subclass does not allow deleting this ring; a pending delete also
        // drops the tap, so confirming twice sends one request.
        if (params == null || mDeleteRequest != null) {
            return;
        }
        mDeleteRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // Cleared before the result is looked at, so a later delete can start whatever the
                // outcome.
                mDeleteRequest = null;
                // A null result from a failed parse and a server error code both end in the
                // failure toast, and the ring stays in the list.
                if (result != null && result.requestSuccess()) {
                    onDeleteSuccess(ringResItem);
                } else {
                    deleteFailedToast();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mDeleteRequest = null;
                deleteFailedToast();
            }
        }, null);
    }

    public void onDeleteSuccess(RingResItem ringResItem) {
        // Stops playback when the removed ring is the one playing, so the player does not keep an
        // item that is no longer listed.
        if (ringResItem == mCurPlayResItem) {
            stopPlayer();
        }
        List<RingResItem> items = getRingResItems();
        items.remove(ringResItem);
        // total drops only while positive, so it never goes below zero: 5 becomes 4, 0 stays 0.
        if (mListResult != null && mListResult.total > 0) {
            mListResult.total--;
        }
        deleteSuccessToast(ringResItem);
        if (mBaseView == null) {
            return;
        }
        // When the last ring has been removed, the view gets the empty tips instead of a redraw of
        // an empty list.
        if (items.isEmpty()) {
            mBaseView.onRefreshErrorTips(ERROR_EMPTY, null);
        } else {
            mBaseView.onRefreshList();
        }
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Also cancels a pending delete and clears the field, so a new delete can start.
        if (mDeleteRequest != null) {
            mDeleteRequest.cancel();
            mDeleteRequest = null;
        }
    }
}
