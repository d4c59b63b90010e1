/*
 * Runs an optimistic collect/uncollect toggle for one item. clickStore flips the item's state and
 * tells the view at once, then sends the request that the subclass builds in getRequestParams. The
 * presenter is its own listener. On a transport failure or a server rejection it flips the item
 * back, then tells the view which direction finished. mRequest doubles as a busy flag, so each
 * presenter has at most one request in flight. mStoreItem and mStoreView hold the last clicked
 * item and view until the next click.
 */
package com.iflytek.corebusiness.store;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 收藏/取消收藏一个资源：先切换界面与资源的状态，再请求服务端；失败时由界面恢复原状态
 */
public abstract class StorePresenter<T extends IStoreItem> implements OnRequestListener<BaseResult> {

    /**
     * 服务端返回失败时给界面的错误码
     */
    public static final int ERROR_SERVER = -5;

    /**
     * This is the item from the latest accepted click. The response handlers flip it back on
     * failure, and notifyResult reads it to work out the direction.
     */
    private T mStoreItem;
    private IStoreView mStoreView;
    /**
     * This is non-null while a request is pending. It is cleared on response, on failure or by
     * cancel, and clickStore checks it to refuse a second click.
     */
    private BaseRequest mRequest;

    /**
     * @param status true为收藏，false为取消收藏
     */
    public abstract IRequestParams getRequestParams(T storeItem, boolean status);

    public T getMStoreItem() {
        return mStoreItem;
    }

    /**
     * 点击收藏按钮：在当前状态与相反状态之间切换
     */
    public void clickStore(Context context, T storeItem, IStoreView view) {
        if (storeItem == null) {
            return;
        }
        if (mRequest != null) {
            // 上一次的请求还没有结果
            Toast.makeText(context, R.string.core_biz_store_requesting, Toast.LENGTH_SHORT).show();
            return;
        }
        mStoreItem = storeItem;
        mStoreView = view;
        // The state flips before the request is sent. Example: an item showing collected gives
        // newStatus false, so an uncollect request goes out.
        boolean newStatus = !storeItem.getStoreStaust();
        storeItem.setStoreStatus(newStatus);
        if (view != null) {
            view.onChangeStoreStatus(newStatus);
        }
        IRequestParams params = getRequestParams(storeItem, newStatus);
        // Keeping the returned request marks the presenter busy until one of the callbacks below
        // clears it.
        mRequest = KuYinRequestAPI.getInstance().request(params).enqueue(this, null);
    }

    @Override
    public void onResponse(BaseResult result) {
        // The busy flag is cleared first, so a click made from within the view callbacks is
        // accepted.
        mRequest = null;
        // A null result, such as an unparseable reply, counts as a failure, the same as
        // requestSuccess() returning false.
        boolean success = result != null && result.requestSuccess();
        if (!success && mStoreItem != null) {
            // 服务端没有接受，资源恢复原状态
            mStoreItem.setStoreStatus(!mStoreItem.getStoreStaust());
        }
        // The error code is 0 on success. It is ERROR_SERVER (-5) when the server answered but did
        // not accept the change.
        notifyResult(success, success ? 0 : ERROR_SERVER);
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        mRequest = null;
        if (mStoreItem != null) {
            mStoreItem.setStoreStatus(!mStoreItem.getStoreStaust());
        }
        // This is a transport-level failure, so the library's errorCode goes to the view
        // unchanged.
        notifyResult(false, errorCode);
    }

    private void notifyResult(boolean success, int errorCode) {
        if (mStoreView == null || mStoreItem == null) {
            return;
        }
        // 发起时的状态：成功时就是当前状态，失败时当前状态已恢复，发起的是相反状态
        boolean requestedStore = success == mStoreItem.getStoreStaust();
        if (requestedStore) {
            mStoreView.onStoreResult(success, errorCode);
        } else {
            mStoreView.onUnStoreResult(success, errorCode);
        }
    }

    /**
     * Stops a pending request and clears the busy flag. This method itself neither restores the
     * item nor notifies the view.
     */
    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
