/*
 * Asks the server for the columns under one video category and hands them to the category page,
 * which builds one tab per column. queryMvMenu cancels any earlier request, sends a new one and
 * keeps it in mRequest until a callback clears it, so isRequesting tells whether a query is
 * pending. Both callbacks drop their outcome when the view is gone or detached. Otherwise a
 * non-empty column list goes to refreshCategoryList, and every other outcome goes to
 * showEmptyView.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import android.text.TextUtils;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.QueryMVCategoryRequestProtobuf.QueryMVCategoryRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

/**
 * 视频分类页：向服务端查询分类下的栏目，交给页面建标签；失败或没有栏目时页面显示空页
 */
public class MvCategoryColumnsPresenterImpl implements BizMvCategoryMVPContract.CategoryPresenter {

    private BizMvCategoryMVPContract.CategoryView mView;
    private BaseRequest mRequest;

    public MvCategoryColumnsPresenterImpl(BizMvCategoryMVPContract.CategoryView view) {
        mView = view;
    }

    @Override
    public void queryMvMenu(String categoryId, final long subCategoryId) {
        // Only one query is kept, so a new category replaces whatever was still pending.
        cancelRequest();
        QueryMVCategoryRequest.Builder builder = QueryMVCategoryRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        if (!TextUtils.isEmpty(categoryId)) {
            builder.setId(categoryId);
        }
        builder.setSubid(subCategoryId);
        // The id is parsed before sending and captured by the callback, so the view gets the
        // numeric id of this call and not of a later one.
        final long id = parseId(categoryId);
        mRequest = KuYinRequestAPI.getInstance().request(new QueryMVCategoryParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Cleared before the view check so that isRequesting turns false even when
                        // the answer is thrown away.
                        mRequest = null;
                        if (mView == null || !mView.isViewAttached()) {
                            return;
                        }
                        if (result instanceof QueryMVCategoryResult && result.requestSuccess()
                                && !ListUtils.isEmpty(((QueryMVCategoryResult) result).data)) {
                            mView.refreshCategoryList(((QueryMVCategoryResult) result).data, id, subCategoryId);
                        } else {
                            // A null result gives a null message. The false flag separates these
                            // server-side outcomes from the network failure below, which passes
                            // true.
                            mView.showEmptyView(result != null ? result.retdesc : null, false);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mRequest = null;
                        if (mView == null || !mView.isViewAttached()) {
                            return;
                        }
                        mView.showEmptyView(errorMsg, true);
                    }
                }, null);
    }

    /**
     * 分类id为数字串；不是数字时记为0
     */
    static long parseId(String categoryId) {
        try {
            // Example: " 42 " gives 42, while "abc", "" and null give 0. Digits beyond the long
            // range also throw and give 0.
            return TextUtils.isEmpty(categoryId) ? 0 : Long.parseLong(categoryId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean isRequesting() {
        return mRequest != null;
    }

    @Override
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
